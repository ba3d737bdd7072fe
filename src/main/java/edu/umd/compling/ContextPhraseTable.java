/*
 * Builds an in-memory phrase table from SAX-parsed XML, mapping each source phrase to optional
 * context spans and then to target strings with probabilities. PTHandler carries state across
 * parse events: each phrase element sets the current source phrase and spans, and each nested e
 * element adds one entry to the shared table through add. Context-free entries are keyed by the
 * sentinel span nospan. lookup walks the same three-level map and can fall back from a specific
 * span to nospan.
 */
package edu.umd.compling;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContextPhraseTable
{
  /**
   * A position as line number plus start and end; the no-argument form uses -1 in every field to
   * mean no context, which toString prints as "*".
   */
  static class Span
  {
    int line;
    int start;
    int end;
    
    public Span () { line = -1; start = -1; end = -1; }

    public Span (int l, int s, int e) { line = l;  start = s;  end = e; }

    public Span (String span)
    {
      // Splitting on "(", "," and ")" turns "3(4,7)" into ["3","4","7"], because split drops the
      // trailing empty string; any other field count is rejected.
      String[] f = span.split("\\(|,|\\)");
      if (f.length != 3) throw new RuntimeException("Bad format: " + span);
      line = Integer.parseInt(f[0]);
      start = Integer.parseInt(f[1]);
      end = Integer.parseInt(f[2]);
    }
    
    public int hashCode () { return (line * 31 + start) * 31 + end; }

    public boolean equals (Object o)
    {
      Span r = (Span) o;
      if (line == r.line && start == r.start && end == r.end) return true;
      else return false;
    }

    public String toString ()
    {
      return line == -1 ? "*" : line + "(" + start + "-" + end + ")";
    }
  }


  /**
   * A list of Span parsed from a "+"-joined string such as "3(4,7)+5(0,2)", where each piece goes
   * through the Span string constructor.
   */
  static class Spans extends ArrayList<Span>
  {
    private static final long serialVersionUID = 1L;

    public Spans (String spans)
    {
      for (String s : spans.split("\\+")) add(new Span(s)); 
    }
    
    /**
     * Holds a single no-context span, so an entry added with it is stored exactly once, under
     * nospan.
     */
    public Spans () { super(1); add (new Span()); }
  }

  static final Span nospan = new Span();
  static final Spans nospans = new Spans();

  /**
   * Keeps the current phrase, spans, probability and target text between SAX callbacks, and sends
   * each finished e element to the owning table.
   */
  static class PTHandler extends DefaultHandler
  {
    public PTHandler (boolean ignoreContext, ContextPhraseTable pt) { this.ignore = ignoreContext; this.ptable = pt; }
    
    boolean ignore = false;

    public void startElement (String uri, String localName, String qname, Attributes attributes)
    {
      if (qname.equalsIgnoreCase("phrase")) {
        // When context is ignored, the phrase's spans attribute is never read, and all its
        // translations go under nospan.
        if (!ignore) spans = new Spans(attributes.getValue("spans"));
        else spans = nospans;
        curF = attributes.getValue("f");
      }
      else if (qname.equals("e")) {
        prob = Float.parseFloat(attributes.getValue("prob"));
        capture = true;
        // Clearing the text here keeps one e element's text from running into the next.
        curE = "";
      }
    }

    public void characters (char ch[], int start, int length) throws SAXException
    {
      // SAX may deliver one element's text in several chunks, so each chunk is appended.
      if (capture) curE += new String(ch, start, length);
    }

    public void endElement (String uri, String localName, String qname)
    {
      if (qname.equals("e")) {
        capture = false;
        // Uses the f and spans from the latest phrase start, so e elements must come after their
        // phrase element.
        ptable.add(curF, spans, curE, prob);
      }
    }

    String curF = null;
    String curE = null;
    Spans spans = null;
    float prob = 0.0f;
    boolean capture = false;
    ContextPhraseTable ptable = null;
  }

  /**
   * Source phrase, then span, then target phrase, then probability.
   */
  HashMap<String, HashMap<Span, HashMap<String, Float>>> data = new HashMap<String, HashMap<Span, HashMap<String, Float>>>();

  /**
   * Counts add calls, not spans; it is never reset, so a second load reports the total of both
   * files.
   */
  int entries = 0;
  
  public void add (String f, Spans locations, String e, Float prob)
  {
    HashMap<Span,HashMap<String, Float>> d = data.get(f);
    ++entries;
    if (d == null) { d = new HashMap<Span, HashMap<String, Float>>(); data.put(f, d); }
    for (Span s : locations) {
      HashMap<String, Float> trans = d.get(s);
      if (trans == null) { trans = new HashMap<String, Float>(); d.put(s, trans); }
      // Compares hash codes only, so any span hashing to -993 is treated as no-context and not
      // printed.
      if (s.hashCode() != nospan.hashCode()) System.out.println(s + " " + e);
      // A duplicate target at the same span keeps the newer probability and reports the old one.
      Float old = trans.put(e, prob);
      if (old != null) System.err.println(f + " -> " + e + " already had an entry at " + s + ": " + old + " -- replaced with " + prob);
    }
  }
  

  public void loadPrior (String fn) throws IOException { load (fn, true); }

  public void loadContext (String fn) throws IOException { load (fn, false); }
  

  /**
   * Both public loaders add to the same data map, so prior and context entries for one phrase sit
   * side by side under different span keys.
   */
  private void load (String fn, boolean ignore) throws IOException
  {
    SAXParser parser = null;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // no external entities in phrase table files
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser = factory.newSAXParser();
    }
    catch (Exception e) { e.printStackTrace();  throw new RuntimeException("Caught " + e); }

    try {
      System.err.println ("Loading " + (ignore ? "context independent" : "context dependent") + " translation probabilities from " + fn);
      parser.parse(new File(fn), new PTHandler(ignore, this));
      System.err.println ("Loaded " + entries + " translation pairs.");
    }
    catch (SAXException e) { e.printStackTrace();  throw new RuntimeException ("While parsing " + fn + " caught " + e); }
  }


  /**
   * Returns 0 whenever the phrase, the span or the target is absent, so callers cannot tell a
   * missing entry from a stored zero.
   */
  public float lookup (String f, String e, Span loc, boolean backoff, boolean verbose)
  {
    HashMap<Span, HashMap<String, Float>> srb = data.get(f);
    if (srb == null) { if (verbose) System.err.println ("No probability for " + f);  return 0;}

    HashMap<String, Float> rb = srb.get(loc);
    // With backoff, a span that has no entry falls back to the context-free table for the same
    // source phrase.
    if (rb == null && backoff) {
      rb = srb.get(nospan);
      if (rb != null && verbose) System.err.println("Used prior probability for " + f + " --> " + e + " at " + loc);
    }
    if (rb == null) {
      if (verbose) System.err.println ("No probability for " + f + " --> " + e);
      return 0;
    }

    Float p = rb.get(e);
    if (p == null) {
      if (verbose) System.err.println ("No probability for " + f + " --> " + e);
      return 0;
    }

    return p;
  }
}
