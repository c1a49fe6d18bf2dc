package app.dispatch;

import model.Item;

public final class MissingItemException extends UnsupportedOperationException {
  public final Item item;

  public MissingItemException(Item item) {
    this.item = item;
  }

  @Override
  public final String getMessage() {
    return "Missing " + item;
  }
}
