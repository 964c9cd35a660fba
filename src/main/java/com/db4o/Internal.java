package com.db4o;

/**
 * not to be implemented by clients; holds internal constants.
 *
 * @exclude
 */
interface Internal {
    
    /**
     * Constant shared by every implementing class.
     */
    String lic = Constants.LICENSE; 
    
}
