package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Coder Navigator's context menu entries of the endpoint operations, as plugin.xml declares them: the handler
 * reads the operation from the entry's parameter, which must be the value that its label stands for.
 */
class EndpointOperationMenuTest {

  private static final String OPERATION = "io.toro.coder.endpoint.ui.commands.EndpointOperation";

  @Test
  void eachEntryPassesTheOperationOfItsLabel() throws Exception {
    // The path is relative to the working directory, so the test must run from the bundle's root.
    Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"))
        .getDocumentElement();
    // Maps each menu label to the operation value that the handler expects.
    Map<String, String> operations = new EndpointOperationTypeValues().getParameterValues();
    List<String> labels = new ArrayList<>();
    NodeList commands = plugin.getElementsByTagName("command");
    for (int i = 0; i < commands.getLength(); i++) {
      Element command = (Element) commands.item(i);
      if (command.getAttribute("commandId").equals(OPERATION)) {
        String label = command.getAttribute("label");
        // Only the first parameter of an entry is compared.
        Element parameter = (Element) command.getElementsByTagName("parameter").item(0);
        // The label is the failure message, naming the entry whose parameter is wrong.
        assertEquals(operations.get(label), parameter.getAttribute("value"), label);
        labels.add(label);
      }
    }
    // Entries in document order: a missing, extra or reordered entry fails.
    assertEquals(List.of("Start", "Stop", "Restart", "Delete", "Configure"), labels);
  }
}
