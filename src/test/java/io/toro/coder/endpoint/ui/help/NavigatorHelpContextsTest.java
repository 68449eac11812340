/*
 * Checks the endpoint plugin's help wiring. The first test builds the context providers listed in
 * plugin.xml, in their listed order, and asks them for the help context of one built endpoint of
 * each type, an endpoint list, a plain resource and an empty selection. The second test reads
 * every static String constant of EndpointHelpContexts and requires exactly the same set of ids in
 * contexts.xml, each prefixed with the plugin id. It also requires plugin.xml's contexts element
 * to name that plugin. Both tests read the XML files by relative path, so they depend on the
 * working directory being the plugin's root.
 */
package io.toro.coder.endpoint.ui.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.help.provider.SelectionContextProvider;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;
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

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class NavigatorHelpContextsTest {

  /**
   * This is the prefix that contexts.xml ids get in the id set, and the value plugin.xml's
   * contexts element must name.
   */
  private static final String PLUGIN_ID = "io.toro.coder.endpoint.ui";

  @Test
  void eachEndpointTypeGetsItsOwnNavigatorContextAndTheRestTheCommonOne() throws Exception {
    // The providers as plugin.xml registers them, in its order.
    List<StructuredSelectionContextProvider> providers = new ArrayList<>();
    // Each provider class must have a no-argument constructor and must be a
    // StructuredSelectionContextProvider, or the cast fails.
    for (Element provider : elements("plugin.xml", "contextProvider")) {
      providers.add((StructuredSelectionContextProvider) Class.forName(provider.getAttribute("class"))
          .getDeclaredConstructor().newInstance());
    }
    // The providers are passed in plugin.xml order, so the context chosen can depend on that
    // order.
    SelectionContextProvider help = new SelectionContextProvider(null, providers);

    Map<String, String> chosen = new TreeMap<>();
    for (Endpoint endpoint : List.of(DirectoryWatcherEndpoint.builder().build(), EmailEndpoint.builder().build(),
        FtpClientEndpoint.builder().build(), FtpServerEndpoint.builder().build(), JabberEndpoint.builder().build(),
        JmsListenerEndpoint.builder().build(), KafkaListenerEndpoint.builder().build(),
        MongoDbListenerEndpoint.builder().build(), UrlAliasEndpoint.builder().build(),
        RedisListenerEndpoint.builder().build(), RssEndpoint.builder().build(), SchedulerEndpoint.builder().build(),
        TrackerResubmitEndpoint.builder().build())) {
      // Results are keyed by the endpoint type's enum name. Map equality ignores order, so only
      // the type-to-id pairs matter.
      chosen.put(endpoint.type().name(), help.getContextId(new StructuredSelection(endpoint)));
    }
    Map<String, String> expected = new TreeMap<>();
    expected.put("DIRECTORY_WATCHER", EndpointHelpContexts.NAVIGATOR_DIRECTORY_WATCHER);
    expected.put("EMAIL", EndpointHelpContexts.NAVIGATOR_EMAIL);
    expected.put("FTP_CLIENT", EndpointHelpContexts.NAVIGATOR_FTP_CLIENT);
    expected.put("FTP_SERVER", EndpointHelpContexts.NAVIGATOR_FTP_SERVER);
    expected.put("JABBER", EndpointHelpContexts.NAVIGATOR_JABBER);
    expected.put("JMS_LISTENER", EndpointHelpContexts.NAVIGATOR_JMS_LISTENER);
    expected.put("KAFKA_LISTENER", EndpointHelpContexts.NAVIGATOR_KAFKA_LISTENER);
    expected.put("MONGODB_LISTENER", EndpointHelpContexts.NAVIGATOR_MONGODB_LISTENER);
    expected.put("URL_ALIAS", EndpointHelpContexts.NAVIGATOR_URL_ALIAS);
    // REDIS_LISTENER is the one type expected to fall back to the common NAVIGATOR_ENDPOINT id
    // rather than an id of its own.
    expected.put("REDIS_LISTENER", EndpointHelpContexts.NAVIGATOR_ENDPOINT);
    expected.put("RSS", EndpointHelpContexts.NAVIGATOR_RSS);
    expected.put("SCHEDULER", EndpointHelpContexts.NAVIGATOR_SCHEDULER);
    expected.put("TRACKER_RESUBMIT", EndpointHelpContexts.NAVIGATOR_TRACKER_RESUBMIT);
    assertEquals(expected, chosen);

    // An endpoint list, given with a null package manager, also maps to the common id, while a
    // bare folder and an empty selection get no context id at all.
    assertEquals(EndpointHelpContexts.NAVIGATOR_ENDPOINT,
        help.getContextId(new StructuredSelection(new EndpointList(null, TestInstance.resource("/local/orders")))));
    assertNull(help.getContextId(new StructuredSelection(TestInstance.resource("/local/orders"))));
    assertNull(help.getContextId(StructuredSelection.EMPTY));
  }

  @Test
  void contextsXmlHoldsEveryHelpContextId() throws Exception {
    TreeSet<String> ids = new TreeSet<>();
    // Only static fields of type String are taken, which is why field.get(null) can read them
    // without an instance.
    for (Field field : EndpointHelpContexts.class.getDeclaredFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
        ids.add((String) field.get(null));
      }
    }
    TreeSet<String> contexts = new TreeSet<>();
    for (Element context : elements("contexts.xml", "context")) {
      // contexts.xml stores ids without the plugin prefix, so the prefix is added before
      // comparing.
      contexts.add(PLUGIN_ID + "." + context.getAttribute("id"));
    }
    // The two sets are compared for equality, so an id in either place but missing from the other
    // fails the test, and duplicate ids count once.
    assertEquals(ids, contexts);
    // get(0) takes the first contexts element of plugin.xml, so the file must have at least one.
    assertEquals(PLUGIN_ID, elements("plugin.xml", "contexts").get(0).getAttribute("plugin"));
  }

  private static List<Element> elements(String file, String tag) throws Exception {
    // The file name is resolved against the working directory. getElementsByTagName finds matching
    // elements at any depth, in document order.
    NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
        .getElementsByTagName(tag);
    List<Element> elements = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      elements.add((Element) nodes.item(i));
    }
    return elements;
  }
}
