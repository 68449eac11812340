/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): its parser, written by hand for the values of a query. */
package io.toro.coder.mongo.parser;

import io.toro.coder.mongo.MongoDslOptionsAdapter;
import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.mongoDsl.impl.ArrayImpl;
import io.toro.coder.mongo.mongoDsl.impl.ValueImpl;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.SyntaxErrorMessage;
import org.eclipse.xtext.nodemodel.impl.NodeModelBuilder;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.parser.ParseResult;
import org.eclipse.xtext.util.ReplaceRegion;

/**
 * Reads a Mongo query into {@link Array} and {@link Value} elements, each with its node in Xtext's
 * node model (tokens are leaves, white space hidden leaves). A value is a document
 * <code>{ key: value, ... }</code> (keys plain or quoted), an array <code>[ value, ... ]</code>, a string in
 * double or single quotes, a number, true, false, null or a constructor call such as
 * <code>ObjectId("...")</code>. In aggregate mode (the resource's options) the text is a pipeline: an array of
 * stages, each a document with one stage operator such as <code>{ $match: { ... } }</code>.
 *
 * A text that does not read gives no model, and one syntax error at the place where reading
 * stopped.
 */
public class MongoDslParser implements IParser {

  private final Resource resource;

  /**
   * A parser for the texts of the resource, read with the options it carries.
   */
  public MongoDslParser(Resource resource) {
    this.resource = resource;
  }

  @Override
  public IParseResult parse(Reader reader) {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[4096];
    try {
      for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
        text.append(buffer, 0, read);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return new Reading(text.toString(), isAggregate()).parse();
  }

  /**
   * The language has one entry rule: the stand-in reads whole texts only.
   */
  @Override
  public IParseResult parse(ParserRule rule, Reader reader) {
    throw new UnsupportedOperationException();
  }

  @Override
  public IParseResult parse(RuleCall ruleCall, Reader reader, int initialLookAhead) {
    throw new UnsupportedOperationException();
  }

  @Override
  public IParseResult reparse(IParseResult previousParseResult, ReplaceRegion replaceRegion) {
    throw new UnsupportedOperationException();
  }

  private boolean isAggregate() {
    for (Adapter adapter : resource.eAdapters()) {
      if (adapter instanceof MongoDslOptionsAdapter) {
        return ((MongoDslOptionsAdapter) adapter).getOptions().isAggregate();
      }
    }
    return false;
  }

  /**
   * Where reading stopped, and why.
   */
  private static final class SyntaxError extends Exception {

    private static final long serialVersionUID = 1L;

    final int offset;

    final int length;

    SyntaxError(int offset, int length, String message) {
      super(message, null, false, false);
      this.offset = offset;
      this.length = length;
    }
  }

  /**
   * One reading of a text, by recursive descent.
   */
  private static final class Reading {

    private static final Pattern NUMBER = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private final NodeModelBuilder builder = new NodeModelBuilder();

    private final String text;

    private final boolean aggregate;

    private int offset;

    Reading(String text, boolean aggregate) {
      this.text = text;
      this.aggregate = aggregate;
    }

    IParseResult parse() {
      ICompositeNode root = builder.newRootNode(text);
      try {
        hidden(root);
        Value value;
        if (aggregate) {
          if (peek() != '[') {
            throw error(1, "A pipeline is an array of stages, such as [ { $match: { ... } } ]");
          }
          value = array(root, true);
        } else {
          value = value(root);
        }
        if (offset < text.length()) {
          throw error(1, "Nothing may follow the " + (aggregate ? "pipeline" : "value"));
        }
        return new ParseResult(value, root, false);
      } catch (SyntaxError e) {
        ICompositeNode errorRoot = builder.newRootNode(text);
        builder.newLeafNode(e.offset, e.length, null, false, new SyntaxErrorMessage(e.getMessage(), null), errorRoot);
        return new ParseResult(null, errorRoot, true);
      }
    }

    /**
     * Reads the value that starts here into node, the node of the value.
     */
    private Value value(ICompositeNode node) throws SyntaxError {
      char c = peek();
      if (c == '[') {
        return array(node, false);
      }
      Value value = new ValueImpl();
      if (c == '{') {
        document(node, false);
      } else if (c == '"' || c == '\'') {
        string(node);
      } else if (c == '-' || c == '.' || Character.isDigit(c)) {
        number(node);
      } else if (isNameStart(c)) {
        int start = offset;
        String name = name(node);
        hidden(node);
        if (peek() == '(') {
          arguments(node);
        } else if (!name.equals("true") && !name.equals("false") && !name.equals("null")) {
          offset = start;
          throw error(name.length(), "Unknown value '" + name + "': a value is a document, an array, a string, "
              + "a number, true, false, null or a call such as ObjectId(\"...\")");
        }
      } else {
        throw error(1, offset < text.length() ? "A value was expected" : "A value was expected at the end");
      }
      builder.associateWithSemanticElement(node, value);
      return value;
    }

    /**
     * <code>[ value, ... ]</code>; in a pipeline, each value is a stage.
     */
    private Array array(ICompositeNode node, boolean pipeline) throws SyntaxError {
      Array array = new ArrayImpl();
      leaf(node, 1);
      hidden(node);
      if (peek() != ']') {
        while (true) {
          ICompositeNode element = builder.newCompositeNode(null, 0, node);
          if (pipeline) {
            array.getValues().add(stage(element));
          } else {
            array.getValues().add(value(element));
          }
          hidden(node);
          if (peek() != ',') {
            break;
          }
          leaf(node, 1);
          hidden(node);
        }
      }
      expect(node, ']', "',' or ']' was expected");
      builder.associateWithSemanticElement(node, array);
      return array;
    }

    private Value stage(ICompositeNode node) throws SyntaxError {
      if (peek() != '{') {
        throw error(1, "A pipeline stage is a document, such as { $match: { ... } }");
      }
      Value value = new ValueImpl();
      document(node, true);
      builder.associateWithSemanticElement(node, value);
      return value;
    }

    /**
     * <code>{ key: value, ... }</code>; a stage has one key, its operator, starting with '$'.
     */
    private void document(ICompositeNode node, boolean stage) throws SyntaxError {
      int start = offset;
      leaf(node, 1);
      hidden(node);
      int keys = 0;
      if (peek() != '}') {
        while (true) {
          int keyStart = offset;
          char c = peek();
          if (c == '"' || c == '\'') {
            string(node);
          } else if (isNameStart(c)) {
            name(node);
          } else {
            throw error(1, "A key was expected");
          }
          if (stage && text.charAt(keyStart) != '$') {
            offset = keyStart;
            throw error(1, "A stage operator starts with '$', such as $match");
          }
          keys++;
          hidden(node);
          expect(node, ':', "':' was expected after the key");
          hidden(node);
          value(builder.newCompositeNode(null, 0, node));
          hidden(node);
          if (peek() != ',') {
            break;
          }
          leaf(node, 1);
          hidden(node);
        }
      }
      expect(node, '}', "',' or '}' was expected");
      if (stage && keys != 1) {
        offset = start;
        throw error(1, "A pipeline stage has one stage operator, such as { $match: { ... } }");
      }
    }

    private void arguments(ICompositeNode node) throws SyntaxError {
      leaf(node, 1);
      hidden(node);
      if (peek() != ')') {
        while (true) {
          value(builder.newCompositeNode(null, 0, node));
          hidden(node);
          if (peek() != ',') {
            break;
          }
          leaf(node, 1);
          hidden(node);
        }
      }
      expect(node, ')', "',' or ')' was expected");
    }

    private void string(ICompositeNode node) throws SyntaxError {
      char quote = text.charAt(offset);
      int end = offset + 1;
      while (end < text.length() && text.charAt(end) != quote && text.charAt(end) != '\n') {
        end += text.charAt(end) == '\\' ? 2 : 1;
      }
      if (end >= text.length() || text.charAt(end) != quote) {
        throw error(Math.min(end, text.length()) - offset, "The string is not closed");
      }
      leaf(node, end + 1 - offset);
    }

    private void number(ICompositeNode node) throws SyntaxError {
      Matcher number = NUMBER.matcher(text).region(offset, text.length());
      if (!number.lookingAt()) {
        throw error(1, "Not a number");
      }
      leaf(node, number.end() - offset);
    }

    private String name(ICompositeNode node) {
      int end = offset + 1;
      while (end < text.length() && (isNameStart(text.charAt(end)) || Character.isDigit(text.charAt(end))
          || text.charAt(end) == '.')) {
        end++;
      }
      String name = text.substring(offset, end);
      leaf(node, end - offset);
      return name;
    }

    private static boolean isNameStart(char c) {
      return Character.isLetter(c) || c == '_' || c == '$';
    }

    private char peek() {
      return offset < text.length() ? text.charAt(offset) : 0;
    }

    private void expect(ICompositeNode node, char c, String message) throws SyntaxError {
      if (peek() != c) {
        throw error(1, message);
      }
      leaf(node, 1);
    }

    private void leaf(ICompositeNode node, int length) {
      builder.newLeafNode(offset, length, null, false, null, node);
      offset += length;
    }

    /**
     * White space, as one hidden leaf.
     */
    private void hidden(ICompositeNode node) {
      int end = offset;
      while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
        end++;
      }
      if (end > offset) {
        builder.newLeafNode(offset, end - offset, null, true, null, node);
        offset = end;
      }
    }

    /**
     * An error at the current offset over length characters (the last character at the end of the
     * text, so that it can be shown).
     */
    private SyntaxError error(int length, String message) {
      if (offset >= text.length()) {
        return new SyntaxError(Math.max(0, text.length() - 1), Math.min(1, text.length()), message);
      }
      return new SyntaxError(offset, Math.min(length, text.length() - offset), message);
    }
  }
}
