package io.toro.coder.xtend.common.extensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.databinding.observable.Diffs;

/**
 * Extension methods of collections.
 */
public final class CollectionExtensions2 {

  private CollectionExtensions2() {
  }

  /**
   * Replaces the contents of the target, in place, by the new contents: the target stays the same
   * object, so the viewers and listeners attached to it keep working. A list is changed by the
   * fewest additions and removals, so it sends no change at all when the contents are equal.
   */
  public static <T> void replace(Collection<T> target, Iterable<? extends T> newContents) {
    // The contents are copied first, so newContents may even be the target itself.
    List<T> contents = new ArrayList<>();
    newContents.forEach(contents::add);
    if (target instanceof List) {
      List<T> list = (List<T>) target;
      // For example, [a, b, c] to [a, c, d] removes b and adds d, leaving a and c untouched.
      Diffs.computeListDiff(new ArrayList<>(list), contents).applyTo(list);
    } else {
      // Other collections are emptied and refilled, even when the contents are equal.
      target.clear();
      target.addAll(contents);
    }
  }
}
