package com.pribemex.dom;

import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Interface for a class (a wrapper around a particular parser) that
 * can create a DOM document.
 */
public interface ParserWrapper {
  // Public instance methods
  public Document parse(String systemId) throws Exception;
  public Document parse(Reader reader) throws Exception;
  /**
   * Names are SAX feature names; unknown or unsupported ones raise the matching SAX exceptions.
   */
  public void setFeature(String name, boolean value)
    throws SAXNotRecognizedException, SAXNotSupportedException;
  public void setErrorHandler(ErrorHandler handler);
  public void setEntityResolver(EntityResolver resolver);
  public DocumentInfo getDocumentInfo();

  /**
   * Lets callers ask, after parsing, whether a given text node counts as ignorable whitespace.
   */
  public interface DocumentInfo {
    public boolean isIgnorableWhitespace(Text text);
  }
}
