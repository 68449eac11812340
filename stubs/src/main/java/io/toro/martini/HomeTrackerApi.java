/* Stand-in for the Martini server (io.toro.martini), in-process: the tracker of a home, from conf/tracker-*.properties. */
package io.toro.martini;

import io.toro.martini.tracker.Document;
import io.toro.martini.tracker.DocumentRecord;
import io.toro.martini.tracker.TrackerApi;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * {@code conf/tracker-document-types.properties} has {@code <id> = <name>} per document type;
 * {@code conf/tracker-documents.properties} has {@code <document id> = <type id>; <state>, <state>, ...}
 * per document, its states in the order it reached them.
 */
final class HomeTrackerApi implements TrackerApi {

  private final Home home;

  HomeTrackerApi(Home home) {
    this.home = home;
  }

  @Override
  public CompletableFuture<List<Document.Type>> getDocumentTypesAsync() {
    return CompletableFuture.supplyAsync(() -> {
      List<Document.Type> types = new ArrayList<>(readTypes().values());
      types.sort(Comparator.comparing(Document.Type::name));
      return types;
    });
  }

  /** A document whose type id is not a known type gets a type with that id as its name. */
  @Override
  public List<DocumentRecord> getDocuments() {
    Map<String, Document.Type> types = readTypes();
    List<DocumentRecord> documents = new ArrayList<>();
    home.readProperties("tracker-documents.properties").forEach((id, value) -> {
      int semicolon = value.indexOf(';');
      String typeId = (semicolon < 0 ? value : value.substring(0, semicolon)).trim();
      List<Document.State> states = semicolon < 0 ? new ArrayList<>()
          : Home.split(value.substring(semicolon + 1), ",").stream().map(Document.State::create)
              .collect(Collectors.toList());
      Document.Type type = types.getOrDefault(typeId, Document.Type.create(typeId, typeId));
      documents.add(DocumentRecord.create(id, Document.create(type), states));
    });
    return documents;
  }

  private Map<String, Document.Type> readTypes() {
    return home.readProperties("tracker-document-types.properties").entrySet().stream().collect(
        Collectors.toMap(Map.Entry::getKey, e -> Document.Type.create(e.getKey(), e.getValue())));
  }
}
