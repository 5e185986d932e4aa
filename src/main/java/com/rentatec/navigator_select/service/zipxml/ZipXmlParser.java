package com.rentatec.navigator_select.service.zipxml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.rentatec.navigator_select.service.codec.ByteDecoder;

/**
 * One reader and one handler are created per instance and reused by every parse call, so
 * concurrent calls on the same instance would share the handler state.
 */
public final class ZipXmlParser {

	/**
	 * Used to parse and process the server response
	 */
	private XMLReader xr;

	/**
	 * Collects the parsed result
	 */
	private ResultHandler rh;

	/**
	 * Workbuffer to save the xml
	 */
	private final static int DATA_BUFFER_SIZE = 2048;


	/**
	 * SaxParser
	 *
	 * @throws SAXException
	 */
	public ZipXmlParser() throws SAXException {
		xr = this.createReader();
		this.rh = new ResultHandler();
		this.xr.setContentHandler(this.rh);
		
	}

	/**
	 * Unzip the returned data
	 *
	 * @param data
	 * @return unzipped data
	 * @throws IOException
	 */
	private byte[] unzip(byte[] data) throws IOException {
		byte[] unzippeddata = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		ZipInputStream zipin = null;

		try {
			baos = new ByteArrayOutputStream();
			bais = new ByteArrayInputStream(data);
			zipin = new ZipInputStream(bais);

			final byte[] buffer = new byte[DATA_BUFFER_SIZE];
			int length;


			// Only the first zip entry is read and later entries are ignored. If the archive has
			// no entry, an empty array is passed on to the XML parser.
			if (zipin.getNextEntry() != null) {
				// read returns -1 at the end of the current entry, which ends the loop. A return
				// of 0 just writes nothing and reads again.
				while ((length = zipin.read(buffer)) >= 0) {
					baos.write(buffer, 0, length);
				}
			}
			unzippeddata = baos.toByteArray();

		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
				}
			}
			if (zipin != null) {
				try {
					zipin.close();
				} catch (IOException e) {
				}
			}
		}
		return unzippeddata;
	}

	/**
	 * Starts the xml parsing and return processed object
	 * @param xml encoded, zipped xml content
	 * @return processed xml
	 * @throws SAXException
	 */
	public final ParseResult parse(String xml) throws SAXException, IOException {
		byte[] zippedXml;
		try {
			// The text is turned into UTF-8 bytes before ByteDecoder decodes it. The checked
			// encoding exception is wrapped so that callers only deal with SAX and IO exceptions.
			zippedXml = ByteDecoder.decode(xml.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new SAXException(e);
		}
		ByteArrayInputStream ins = null;
		try {
			// The handler is shared across calls, so it is reset before each new parse.
			this.rh.reset();

			byte[] unzipped = this.unzip(zippedXml);
			ins = new ByteArrayInputStream(unzipped);
			final InputSource inputS = new InputSource(ins);
			this.xr.parse(inputS);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		}
		// This line is reached only when parsing completes; any parse error propagates instead of
		// returning a result.
		return this.rh.getResult();
	}
	
	/**
	 * Creates the xml reader
	 * @return xml reader
	 * @throws SAXException
	 */
	private XMLReader createReader() throws SAXException {
		SAXParserFactory saxpf = null;
		SAXParser sp = null;
		try {
			saxpf = SAXParserFactory.newInstance();
			sp = saxpf.newSAXParser();
		} catch (ParserConfigurationException e) {
            throw new SAXException(e);
		}
		XMLReader reader = sp.getXMLReader();
		// do not resolve external entities
		try {
			// Each feature is set separately, and a parser that rejects one still gets the other.
			// Creating the reader never fails because of these features.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
		return reader;
	}

}
