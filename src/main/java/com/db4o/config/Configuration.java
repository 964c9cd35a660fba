package com.db4o.config;

/**
 * configuration interface for the settings of object containers.
 */
public interface Configuration {
}
