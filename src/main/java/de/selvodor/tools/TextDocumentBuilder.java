package de.selvodor.tools;

/**
 * Builds an HTML document, such as the help page, from texts of the messages.
 * <p>
 * Set title and heading, then {@link #beginDocument()}, the parts, and {@link #endDocument()}.
 * Labels (titles, headings, table entries) are escaped; the paragraphs of
 * {@link #addContentPart(int, String)} are HTML as they stand in the messages.
 */
public class TextDocumentBuilder {

	private final Messages messages;
	private final StringBuilder document = new StringBuilder();

	private String title = "";
	private String heading = "";

	public TextDocumentBuilder(final Messages messages) {
		this.messages = messages;
	}

	/**
	 * @param text the text of the title (not a key)
	 */
	public void setTitle(final String text) {
		this.title = text;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @param key the key of the text of the first heading
	 */
	public void setHeading(final String key) {
		this.heading = messages.getString(key);
	}

	/**
	 * Starts the document with its title and first heading.
	 */
	public void beginDocument() {
		document.setLength(0);
		document.append("<html><head><title>").append(escape(title)).append("</title></head><body>\n");
		document.append("<h1>").append(escape(heading)).append("</h1>\n");
	}

	/**
	 * Adds the text of the key as heading of that level and the text of key + ".Text" as
	 * paragraph.
	 */
	public void addContentPart(final int headingLevel, final String key) {
		addHeading(headingLevel, messages.getString(key));
		document.append("<p>").append(messages.getString(key + ".Text")).append("</p>\n");
	}

	/**
	 * @param text the text of the heading (not a key)
	 */
	public void addHeading(final int headingLevel, final String text) {
		document.append("<h").append(headingLevel).append('>').append(escape(text)).append("</h").append(headingLevel).append(">\n");
	}

	public void beginTable() {
		document.append("<table>\n");
	}

	/**
	 * Adds a row of a term and its description (texts, not keys).
	 */
	public void addTableRow(final String term, final String description) {
		document.append("<tr><td valign=\"top\"><b>").append(escape(term)).append("</b></td><td>").append(escape(description)).append("</td></tr>\n");
	}

	public void endTable() {
		document.append("</table>\n");
	}

	public void endDocument() {
		document.append("</body></html>\n");
	}

	/**
	 * @return the document built so far
	 */
	@Override
	public String toString() {
		return document.toString();
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
