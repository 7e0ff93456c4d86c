/*
 * Bundles one input and one output stream so a handler gets a transform's source and destination
 * together.
 */
package crypto;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPair
{
	public InputStream input;
	public OutputStream output;

	public StreamPair(InputStream input, OutputStream output)
	{
		this.input = input;
		this.output = output;
	}
	
	public InputStream getInput()
	{
		return this.input;
	}
	
	public OutputStream getOutput()
	{
		return this.output;
	}
}
