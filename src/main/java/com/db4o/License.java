/*
 * Carries a license key string, which stays null when the no-argument constructor is used.
 */
package com.db4o;

public final class License implements Internal{
    
    public String key;

    public License(){
    }
    
    public License(String key){
        this.key = key;
    }
    
}
