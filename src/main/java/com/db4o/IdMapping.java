/*
 * Maps objects to integer ids and sets a boolean flag per id.
 */
package com.db4o;

interface IdMapping {

    int getId(Object obj);

    void setFlag(int a_id, boolean a_value);

}
