/*
 * Prints one message to a log stream as soon as it is constructed, optionally preceded by a line
 * with the version and the current time. A null stream prints nothing, including when the
 * container's configuration supplies none.
 */
package com.db4o;

import java.io.PrintStream;

final class StreamLogger  {

	final PrintStream stream;

	StreamLogger(final ObjectContainerBase a_container,final String a_msg){
		stream = a_container.config.getLogStream();
		printMessage(a_msg, true);
	}

	StreamLogger(final String a_msg,final int a_msgNo,final PrintStream a_stream,final boolean a_versionInfo){
		stream = a_stream;
		// Messages.get builds the printed text from the message number and a_msg.
		printMessage(Messages.get(a_msgNo, a_msg), a_versionInfo);
	}

	StreamLogger(final String a_msg,final int a_msgNo,final PrintStream a_stream){
		this(a_msg, a_msgNo, a_stream, true);
	}

	private void printMessage(String a_msg,boolean a_versionInfo){
		if(stream != null){
			if(a_versionInfo){
				stream.println("[" + Db4o.version() + "   " + Clock.now() + "] ");
			}
			stream.println(" " + a_msg);
		}
	}
}
