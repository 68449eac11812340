/* Stand-in for the Martini server (io.toro.martini), in-process: the XML form of an endpoint, written and read by reflection over the value classes and their builders. */
package io.toro.martini;

import io.toro.martini.endpoint.DirectoryWatcherEndpoint;
import io.toro.martini.endpoint.EmailEndpoint;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.FtpClientEndpoint;
import io.toro.martini.endpoint.FtpServerEndpoint;
import io.toro.martini.endpoint.JabberEndpoint;
import io.toro.martini.endpoint.JmsListenerEndpoint;
import io.toro.martini.endpoint.KafkaListenerEndpoint;
import io.toro.martini.endpoint.MongoDbListenerEndpoint;
import io.toro.martini.endpoint.RedisListenerEndpoint;
import io.toro.martini.endpoint.RssEndpoint;
import io.toro.martini.endpoint.SchedulerEndpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An endpoint as XML: the root {@code <endpoint type="URL_ALIAS">} has one child element per field
 * of the endpoint (its class and superclasses, superclass fields first), named like the field. A
 * string, number, boolean, enum or URI is the element's text; a list or set has an {@code <item>}
 * child per element; any other value has the elements of its own fields. A null field has no
 * element.
 *
 * <p>Reading sets the same-named fields of the value class's builder (from its static
 * {@code builder()}) and builds; a value class without a builder is made with its constructor that
 * takes every field in declaration order.
 */
final class EndpointXml {

  private static final Map<Endpoint.Type, Class<? extends Endpoint>> CLASSES = new EnumMap<>(Endpoint.Type.class);

  static {
    CLASSES.put(Endpoint.Type.DIRECTORY_WATCHER, DirectoryWatcherEndpoint.class);
    CLASSES.put(Endpoint.Type.EMAIL, EmailEndpoint.class);
    CLASSES.put(Endpoint.Type.FTP_CLIENT, FtpClientEndpoint.class);
    CLASSES.put(Endpoint.Type.FTP_SERVER, FtpServerEndpoint.class);
    CLASSES.put(Endpoint.Type.JABBER, JabberEndpoint.class);
    CLASSES.put(Endpoint.Type.JMS_LISTENER, JmsListenerEndpoint.class);
    CLASSES.put(Endpoint.Type.KAFKA_LISTENER, KafkaListenerEndpoint.class);
    CLASSES.put(Endpoint.Type.MONGODB_LISTENER, MongoDbListenerEndpoint.class);
    CLASSES.put(Endpoint.Type.URL_ALIAS, UrlAliasEndpoint.class);
    CLASSES.put(Endpoint.Type.REDIS_LISTENER, RedisListenerEndpoint.class);
    CLASSES.put(Endpoint.Type.RSS, RssEndpoint.class);
    CLASSES.put(Endpoint.Type.SCHEDULER, SchedulerEndpoint.class);
    CLASSES.put(Endpoint.Type.TRACKER_RESUBMIT, TrackerResubmitEndpoint.class);
  }

  private EndpointXml() {
  }

  static void write(Endpoint endpoint, OutputStream out) {
    Document document = newDocumentBuilder().newDocument();
    Element root = document.createElement("endpoint");
    root.setAttribute("type", endpoint.type().name());
    document.appendChild(root);
    writeFields(document, root, endpoint);
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      // The declaration is written by hand: the JDK's transformer puts the root on its line.
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
      transformer.transform(new DOMSource(document), new StreamResult(out));
      out.flush();
    } catch (TransformerException e) {
      throw new IllegalStateException("Cannot write the XML of endpoint " + endpoint.name(), e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Reads an endpoint written by {@link #write}.
   *
   * @throws IllegalArgumentException if the XML is not such an endpoint
   */
  static Endpoint read(InputStream in) {
    Element root;
    try {
      root = newDocumentBuilder().parse(in).getDocumentElement();
    } catch (SAXException e) {
      throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    if (!"endpoint".equals(root.getTagName())) {
      throw new IllegalArgumentException("The root element is <" + root.getTagName() + ">, not <endpoint>");
    }
    Class<? extends Endpoint> type;
    try {
      type = CLASSES.get(Endpoint.Type.valueOf(root.getAttribute("type")));
    } catch (IllegalArgumentException e) {
      type = null;
    }
    if (type == null) {
      throw new IllegalArgumentException("Unknown endpoint type \"" + root.getAttribute("type") + "\"");
    }
    return type.cast(readObject(root, type));
  }

  private static DocumentBuilder newDocumentBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Errors are thrown, not also printed.
      builder.setErrorHandler(new DefaultHandler());
      return builder;
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  // Writing

  private static void writeFields(Document document, Element parent, Object value) {
    for (Field field : fields(value.getClass())) {
      Object fieldValue = get(field, value);
      if (fieldValue != null) {
        Element element = document.createElement(field.getName());
        writeValue(document, element, fieldValue, field.getGenericType());
        parent.appendChild(element);
      }
    }
  }

  private static void writeValue(Document document, Element element, Object value, Type type) {
    Class<?> raw = rawClass(type);
    if (Collection.class.isAssignableFrom(raw)) {
      Type itemType = itemType(type);
      for (Object item : (Collection<?>) value) {
        Element itemElement = document.createElement("item");
        writeValue(document, itemElement, item, itemType);
        element.appendChild(itemElement);
      }
    } else if (isScalar(raw)) {
      element.setTextContent(value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
    } else {
      writeFields(document, element, value);
    }
  }

  // Reading

  private static Object readObject(Element element, Class<?> type) {
    Map<String, Element> children = new LinkedHashMap<>();
    for (Element child : childElements(element)) {
      if (children.put(child.getTagName(), child) != null) {
        throw new IllegalArgumentException("<" + child.getTagName() + "> is given twice in <"
            + element.getTagName() + ">");
      }
    }
    List<Field> fields = fields(type);
    Method builderMethod = staticBuilderMethod(type);
    Object value;
    if (builderMethod != null) {
      Object builder = invoke(builderMethod, null);
      for (Field field : fields) {
        Field builderField = field(builder.getClass(), field.getName());
        Element child = children.remove(field.getName());
        if (child != null) {
          set(builderField, builder, readValue(child, field.getGenericType()));
        } else if (!builderField.getType().isPrimitive()) {
          set(builderField, builder, null);
        }
      }
      rejectUnknown(children, element);
      value = invoke(method(builder.getClass(), "build"), builder);
    } else {
      Class<?>[] parameterTypes = new Class<?>[fields.size()];
      Object[] arguments = new Object[fields.size()];
      for (int i = 0; i < fields.size(); i++) {
        Field field = fields.get(i);
        parameterTypes[i] = field.getType();
        Element child = children.remove(field.getName());
        arguments[i] = child != null ? readValue(child, field.getGenericType()) : defaultValue(field.getType());
      }
      rejectUnknown(children, element);
      value = construct(type, parameterTypes, arguments);
    }
    return value;
  }

  private static Object readValue(Element element, Type type) {
    Class<?> raw = rawClass(type);
    if (Collection.class.isAssignableFrom(raw)) {
      Collection<Object> items = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
      Type itemType = itemType(type);
      for (Element item : childElements(element)) {
        if (!"item".equals(item.getTagName())) {
          throw new IllegalArgumentException("<" + element.getTagName() + "> holds <" + item.getTagName()
              + ">, not <item>");
        }
        items.add(readValue(item, itemType));
      }
      return items;
    } else if (isScalar(raw)) {
      return parseScalar(raw, element.getTextContent());
    } else {
      return readObject(element, raw);
    }
  }

  private static void rejectUnknown(Map<String, Element> children, Element parent) {
    if (!children.isEmpty()) {
      throw new IllegalArgumentException("Unknown element <" + children.keySet().iterator().next() + "> in <"
          + parent.getTagName() + ">");
    }
  }

  private static List<Element> childElements(Element element) {
    List<Element> children = new ArrayList<>();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add((Element) node);
      }
    }
    return children;
  }

  // Types

  private static boolean isScalar(Class<?> type) {
    return type.isPrimitive() || type == String.class || type == Boolean.class || type == Integer.class
        || type == Long.class || type == Double.class || type == URI.class || type.isEnum();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object parseScalar(Class<?> type, String text) {
    if (type == String.class) {
      return text;
    }
    String trimmed = text.trim();
    if (type == boolean.class || type == Boolean.class) {
      if (!"true".equals(trimmed) && !"false".equals(trimmed)) {
        throw new IllegalArgumentException("\"" + trimmed + "\" is not true or false");
      }
      return Boolean.valueOf(trimmed);
    } else if (type == int.class || type == Integer.class) {
      return Integer.valueOf(trimmed);
    } else if (type == long.class || type == Long.class) {
      return Long.valueOf(trimmed);
    } else if (type == double.class || type == Double.class) {
      return Double.valueOf(trimmed);
    } else if (type == URI.class) {
      return URI.create(trimmed);
    } else if (type.isEnum()) {
      return Enum.valueOf((Class) type, trimmed);
    }
    throw new IllegalStateException("No XML form for " + type.getName());
  }

  private static Class<?> rawClass(Type type) {
    return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
  }

  private static Type itemType(Type collectionType) {
    return ((ParameterizedType) collectionType).getActualTypeArguments()[0];
  }

  private static Object defaultValue(Class<?> type) {
    return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  // Reflection

  /** The instance fields of the class and its superclasses, superclass fields first. */
  private static List<Field> fields(Class<?> type) {
    LinkedList<Field> fields = new LinkedList<>();
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      Field[] declared = c.getDeclaredFields();
      for (int i = declared.length - 1; i >= 0; i--) {
        if (!Modifier.isStatic(declared[i].getModifiers()) && !declared[i].isSynthetic()) {
          fields.addFirst(declared[i]);
        }
      }
    }
    return fields;
  }

  private static Field field(Class<?> type, String name) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // Looked up in the superclass next.
      }
    }
    throw new IllegalStateException(type.getName() + " has no field " + name);
  }

  private static Method staticBuilderMethod(Class<?> type) {
    try {
      Method method = type.getDeclaredMethod("builder");
      return Modifier.isStatic(method.getModifiers()) ? method : null;
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private static Method method(Class<?> type, String name) {
    try {
      return type.getMethod(name);
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException(type.getName() + " has no method " + name + "()", e);
    }
  }

  private static Object get(Field field, Object target) {
    try {
      field.setAccessible(true);
      return field.get(target);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Field field, Object target, Object value) {
    try {
      field.set(target, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("<" + field.getName() + "> does not fit " + field.getType().getName(), e);
    }
  }

  private static Object invoke(Method method, Object target) {
    try {
      method.setAccessible(true);
      return method.invoke(target);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InvocationTargetException e) {
      throw rethrow(e);
    }
  }

  private static Object construct(Class<?> type, Class<?>[] parameterTypes, Object[] arguments) {
    try {
      Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
      constructor.setAccessible(true);
      return constructor.newInstance(arguments);
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException(type.getName() + " has neither builder() nor a constructor of all its fields", e);
    } catch (InstantiationException | IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InvocationTargetException e) {
      throw rethrow(e);
    }
  }

  private static RuntimeException rethrow(InvocationTargetException e) {
    Throwable cause = e.getCause();
    if (cause instanceof RuntimeException) {
      return (RuntimeException) cause;
    }
    if (cause instanceof Error) {
      throw (Error) cause;
    }
    return new IllegalStateException(cause);
  }
}
