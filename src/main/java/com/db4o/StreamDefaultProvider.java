package com.db4o;

/**
 * Interface for objects to be able to provide stream specific defaults.
 */
interface StreamDefaultProvider {

    /**
     * Binds the provider to a container; createDefault builds that container's default.
     */
    void setStream(ObjectContainerBase a_stream);

    Object createDefault(ObjectContainerBase a_stream);

}
