/*
 * Pure Java platform that builds services by wrapping the basic implementations. It prints stack
 * traces into a TextSink through a Writer adapter.
 */
package prirono.jvm;

import java.io.PrintWriter;

import prirono.BasicService;
import prirono.BasicXmlService;
import prirono.Service;
import prirono.ServiceWrapper;
import prirono.XmlService;
import prirono.XmlServiceWrapper;
import prirono.util.TextSink;
import prirono.util.WriterAdapter;
import prirono.util.xml.XmlNodeView;

/**
 * Default implementation of the platform. Pure Java, no fancy features.
 */
public class DefaultPlatform extends PlatformSupport {

	@Override
	public final Service createService() {
		return new ServiceWrapper(new BasicService());
	}

	@Override
	public final void printStack(final TextSink out, final Throwable error) {
		@SuppressWarnings("resource")
		PrintWriter writer = new PrintWriter(new WriterAdapter(out), false);
		error.printStackTrace(writer);
		writer.flush();
	}

	@Override
	public final XmlService createXmlService(XmlNodeView xd, int listened) {
		return new XmlServiceWrapper(new BasicXmlService(xd, listened));
	}
}
