package com.db4o;

// marker interface without members
interface Marker {
}
