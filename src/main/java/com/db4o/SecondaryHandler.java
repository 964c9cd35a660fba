package com.db4o;

/**
 * The second io adapter, chosen by adapter id 2.
 */
class SecondaryHandler extends BuiltinHandler {
}
