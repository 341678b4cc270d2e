package com.mirotra.customer.core.common.photocrop;

/**
 * Editor action listener that forwards the search field's IME action to the picker's onEditorAction.
 */
final class EditorActionForwarder implements android.widget.TextView.OnEditorActionListener {
  private final ProfileRepository owner;

  private EditorActionForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static android.widget.TextView.OnEditorActionListener create(ProfileRepository owner) {
    return new EditorActionForwarder(owner);
  }

  @Override
  public boolean onEditorAction(android.widget.TextView search, int actionId, android.view.KeyEvent event) {
    return owner.onEditorAction(search, actionId, event);
  }
}
