package com.mirotra.customer.core.common.photocrop;

/**
 * Item click listener that forwards a picked suggestion to the picker's onSuggestionClick.
 */
final class ItemClickForwarder implements android.widget.AdapterView.OnItemClickListener {
  private final ProfileRepository owner;

  private ItemClickForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static android.widget.AdapterView.OnItemClickListener create(ProfileRepository owner) {
    return new ItemClickForwarder(owner);
  }

  @Override
  public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
    owner.onSuggestionClick(parent, view, position, id);
  }
}
