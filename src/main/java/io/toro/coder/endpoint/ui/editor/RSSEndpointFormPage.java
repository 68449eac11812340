/*
 * Builds the form for an RSS endpoint with a URL field, a polling interval spinner and an
 * only-new-entries checkbox. Each control is seeded from the loaded endpoint, writes its value
 * into endpointBuilder and then calls endpointChanged. init builds defaultRSSEndpoint from the
 * loaded endpoint, and the checkbox reset menu restores its value. getModifiedEndpoint builds the
 * edited endpoint from the builder.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.RssEndpoint;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

public class RSSEndpointFormPage extends AbstractIntegrateEndpointFormPage<RssEndpoint, RssEndpoint.Builder> {


  private Text urlText;
  private Spinner pollingIntervalSpinner;
  /**
   * Holds the loaded name, service, poll interval and URI; the remaining properties, including
   * onlyNewEntries, take the builder defaults.
   */
  private RssEndpoint defaultRSSEndpoint;


  public RSSEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
    super(integrateEndpointEditor, "rss");
  }

  @Override
  protected void createAdvancedFormContent(IManagedForm managedForm,
      Section section,
      Composite parent) {
    section.setText("RSS Endpoint Configuration");
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);
    formToolkit.createLabel(parent, "URL: ");
    urlText = FormUtil.createText(parent, formToolkit, endpoint.uri().toString(), SWT.NULL);
    urlText.addModifyListener(listener -> {
      // URI.create throws IllegalArgumentException on malformed input, so the text is only passed
      // on after isValidURL accepts it. Otherwise the builder keeps its last URI while
      // endpointChanged still runs.
      if (ValidationUtil.isValidURL(urlText.getText())) {
        endpointBuilder.uri(URI.create(urlText.getText()));
      }
      endpointChanged();
    });

    formToolkit.createLabel(parent, "Polling Interval (seconds): ");
    // A plain SWT Spinner starts with a range of 0 to 100, so the maximum is raised here. The
    // minimum stays at 0, so a zero interval can be chosen.
    pollingIntervalSpinner = new Spinner(parent, SWT.BORDER);
    pollingIntervalSpinner.setMaximum(Integer.MAX_VALUE);
    pollingIntervalSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    pollingIntervalSpinner.setSelection((int) endpoint.pollInterval());
    pollingIntervalSpinner.addModifyListener(listener -> {
      // Text "60" becomes pollInterval(60, SECONDS); empty or partial text is skipped.
      if (ValidationUtil.isInteger(pollingIntervalSpinner.getText())) {
        endpointBuilder.pollInterval(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
      }
      endpointChanged();
    });

    Label onlyNewEntriesLbl = formToolkit.createLabel(parent, "Only New Entries:");
    Button onlyNewEntriesButton = formToolkit.createButton(parent, "", SWT.CHECK);
    onlyNewEntriesButton.setSelection(endpoint.onlyNewEntries());
    onlyNewEntriesButton.setToolTipText(
        "When checked, only 'unread' entries in the RSS feed will be sent to the service.");
    onlyNewEntriesButton.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.onlyNewEntries(onlyNewEntriesButton.getSelection());
      endpointChanged();
    });
    createResetContextMenu(onlyNewEntriesLbl, obj -> {
      onlyNewEntriesButton.setSelection(defaultRSSEndpoint.onlyNewEntries());
      // Button.setSelection sends no Selection event, so the listeners are notified by hand;
      // without this the builder would keep the old flag after a reset.
      onlyNewEntriesButton.notifyListeners(SWT.Selection, null);
    });

    Composite spacerComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.swtDefaults().applyTo(spacerComposite);
    GridDataFactory.swtDefaults()
        .align(SWT.RIGHT, SWT.FILL)
        .grab(true, false).span(3, 1).applyTo(spacerComposite);

  }

  @Override
  protected void validate() {
    super.validate();
    validateURLIfValid(urlText, urlText.getText());
    validateValueIfNumber(pollingIntervalSpinner, pollingIntervalSpinner.getText());
  }

  @Override
  protected RssEndpoint.Builder makeEndpointBuilder(RssEndpoint endpoint) {
    return endpoint.toBuilder();
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) {
    super.init(site, input);

    // Only onlyNewEntries is read back from this endpoint in this form.
    defaultRSSEndpoint = RssEndpoint.builder()
        .name(endpoint.name())
        .service(endpoint.service())
        .pollInterval(endpoint.pollInterval())
        .uri(endpoint.uri())
        .build();

  }

  @Override
  public RssEndpoint getModifiedEndpoint() {
    return endpointBuilder.build();
  }


}
