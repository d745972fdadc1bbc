/*
 * Wraps a W3C DOM Document so Java code can hand it to scripts. The document is fixed at
 * construction and may be null.
 */
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.w3c.dom.Document;

/**
 * A parsed XML document; it has no binding, so a script reaches it through the engine's Java
 * wrapping.
 */
public class DocumentProxy extends KrollProxy
{
	private final Document document;

	public DocumentProxy(TiContext context, Document document)
	{
		super(context);
		this.document = document;
	}

	public Document getDocument()
	{
		return document;
	}
}
