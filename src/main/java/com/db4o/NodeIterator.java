/*
 * Walks a NodeList from its head along next links; next must not be called once hasNext is false.
 */
package com.db4o;

final class NodeIterator  {
	
    Node current;

	NodeIterator(final NodeList a_list){
		current = (Node) a_list.head;
    }

    boolean hasNext() {                                                 
        return current != null;
    }

    Node next() {
		Node ret = current;
		current = (Node) current.next;
		return ret;
    }
    
		
}
