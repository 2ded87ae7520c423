/*
 * Parses XML with one Xerces DOMParser that the object keeps for its life, and answers the parsed
 * document after each parse. Feature, error-handler and entity-resolver settings go straight to
 * that parser, so they hold for every later parse. The object is also its own DocumentInfo, giving
 * callers the whitespace flags Xerces keeps on text nodes.
 */
package com.pribemex.dom.wrappers;

import com.pribemex.dom.ParserWrapper;

import java.io.Reader;

import org.apache.xerces.dom.TextImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * ParserWrapper on the Xerces DOM parser.
 */
public class Xerces implements ParserWrapper, ParserWrapper.DocumentInfo {
  // Data
  protected DOMParser parser = new DOMParser();

  // Public instance methods
  public Document parse(String systemId) throws Exception {
    // The parser is reused, so each parse answers the document of the latest call only.
    parser.parse(systemId);
    return parser.getDocument();
  }

  public Document parse(Reader reader) throws Exception {
    parser.parse(new InputSource(reader));
    return parser.getDocument();
  }

  public void setFeature(String name, boolean value)
    throws SAXNotRecognizedException, SAXNotSupportedException {
    parser.setFeature(name, value);
  }

  public void setErrorHandler(ErrorHandler handler) {
    parser.setErrorHandler(handler);
  }

  public void setEntityResolver(EntityResolver resolver) {
    parser.setEntityResolver(resolver);
  }

  /**
   * Answers itself, so whitespace checks go to isIgnorableWhitespace below.
   */
  public DocumentInfo getDocumentInfo() {
    return this;
  }

  /**
   * Xerces records on each text node whether it was ignorable whitespace by the DTD.
   */
  public boolean isIgnorableWhitespace(Text text) {
    // Text nodes that are not Xerces TextImpl objects always answer false.
    return text instanceof TextImpl && ((TextImpl)text).isIgnorableWhitespace();
  }
}
