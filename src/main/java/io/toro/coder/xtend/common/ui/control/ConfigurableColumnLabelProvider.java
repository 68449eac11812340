package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * A column label provider whose text is a function of the row element, which is taken to be a T.
 */
public class ConfigurableColumnLabelProvider<T> extends ColumnLabelProvider {

  private Function1<? super T, ? extends String> text;

  public void setText(Function1<? super T, ? extends String> text) {
    this.text = text;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String getText(Object element) {
    // Without a function, the default applies: the element's toString, or empty for null.
    return text == null ? super.getText(element) : text.apply((T) element);
  }
}
