/*
 * Carries seven named arguments (attributeName, title, subtitle, placeholder, buttonTitle,
 * isMultiline and value) in one map keyed by those names. fromBundle builds an instance from a
 * Bundle and checks each value as it reads it, and toBundle writes the same keys back, so the two
 * form a round trip. The Builder is the other way in: it takes explicit values or copies an
 * existing instance, lets setters replace single entries, and hands a copy of its map to a new
 * instance on build. A built instance has no setters, and equals, hashCode and toString all read
 * through the getters.
 */
package com.jalverel.helpontour.Modules.Profile.UpdateUserField.ChangeAttribute;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class ChangeAttributeFragmentArgs {
  /**
   * Raw map from argument name to value, with isMultiline held as a boxed Boolean; the key strings
   * here must match those used by fromBundle, toBundle and the getters, since a mismatched key
   * makes a getter see no entry.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts with an empty map; only fromBundle uses it, and that method either fills every key or
   * throws before the instance is returned.
   */
  private ChangeAttributeFragmentArgs() {
  }

  /**
   * Copies the builder's entries into this instance's own map, so later builder setters do not
   * reach an instance already built.
   */
  private ChangeAttributeFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ChangeAttributeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ChangeAttributeFragmentArgs __result = new ChangeAttributeFragmentArgs();
    // Sets the bundle's class loader before any read, so any unparcelling the reads trigger
    // resolves classes through this app's loader.
    bundle.setClassLoader(ChangeAttributeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("attributeName")) {
      String attributeName;
      attributeName = bundle.getString("attributeName");
      if (attributeName == null) {
        // A key that is present but maps to null counts as an error for the five required strings,
        // just like an absent key.
        throw new IllegalArgumentException("Argument \"attributeName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("attributeName", attributeName);
    } else {
      // No argument has a default, isMultiline and value included, so an absent key is always an
      // error here.
      throw new IllegalArgumentException("Required argument \"attributeName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("subtitle")) {
      String subtitle;
      subtitle = bundle.getString("subtitle");
      if (subtitle == null) {
        throw new IllegalArgumentException("Argument \"subtitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("subtitle", subtitle);
    } else {
      throw new IllegalArgumentException("Required argument \"subtitle\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("placeholder")) {
      String placeholder;
      placeholder = bundle.getString("placeholder");
      if (placeholder == null) {
        throw new IllegalArgumentException("Argument \"placeholder\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("placeholder", placeholder);
    } else {
      throw new IllegalArgumentException("Required argument \"placeholder\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("buttonTitle")) {
      String buttonTitle;
      buttonTitle = bundle.getString("buttonTitle");
      if (buttonTitle == null) {
        throw new IllegalArgumentException("Argument \"buttonTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("buttonTitle", buttonTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"buttonTitle\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isMultiline")) {
      boolean isMultiline;
      // getBoolean returns false when the stored value is not a boolean, so this branch has no
      // null check and never throws.
      isMultiline = bundle.getBoolean("isMultiline");
      __result.arguments.put("isMultiline", isMultiline);
    } else {
      throw new IllegalArgumentException("Required argument \"isMultiline\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("value")) {
      String value;
      // value is the only string allowed to be null: its key must be present, but a null stored
      // under it is kept as null.
      value = bundle.getString("value");
      __result.arguments.put("value", value);
    } else {
      throw new IllegalArgumentException("Required argument \"value\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getAttributeName() {
    // The cast is unchecked, which holds because every path that writes this key puts a String
    // there.
    return (String) arguments.get("attributeName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSubtitle() {
    return (String) arguments.get("subtitle");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getPlaceholder() {
    return (String) arguments.get("placeholder");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getButtonTitle() {
    return (String) arguments.get("buttonTitle");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsMultiline() {
    // Unboxes the stored Boolean; fromBundle and the builder constructors always put this key, so
    // a built instance always holds it.
    return (boolean) arguments.get("isMultiline");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getValue() {
    // Returns null when the bundle or builder supplied null for value.
    return (String) arguments.get("value");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("attributeName")) {
      String attributeName = (String) arguments.get("attributeName");
      __result.putString("attributeName", attributeName);
    }
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    }
    if (arguments.containsKey("subtitle")) {
      String subtitle = (String) arguments.get("subtitle");
      __result.putString("subtitle", subtitle);
    }
    if (arguments.containsKey("placeholder")) {
      String placeholder = (String) arguments.get("placeholder");
      __result.putString("placeholder", placeholder);
    }
    if (arguments.containsKey("buttonTitle")) {
      String buttonTitle = (String) arguments.get("buttonTitle");
      __result.putString("buttonTitle", buttonTitle);
    }
    if (arguments.containsKey("isMultiline")) {
      boolean isMultiline = (boolean) arguments.get("isMultiline");
      __result.putBoolean("isMultiline", isMultiline);
    }
    if (arguments.containsKey("value")) {
      String value = (String) arguments.get("value");
      __result.putString("value", value);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    // Two instances are equal when, argument by argument, both have or both lack the key and the
    // values match, with null equal only to null.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ChangeAttributeFragmentArgs that = (ChangeAttributeFragmentArgs) object;
    // Key presence is compared before the value so that an absent key and a key holding null are
    // told apart, which matters for value, whose getter returns null in both cases.
    if (arguments.containsKey("attributeName") != that.arguments.containsKey("attributeName")) {
      return false;
    }
    if (getAttributeName() != null ? !getAttributeName().equals(that.getAttributeName()) : that.getAttributeName() != null) {
      return false;
    }
    if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (arguments.containsKey("subtitle") != that.arguments.containsKey("subtitle")) {
      return false;
    }
    if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null) {
      return false;
    }
    if (arguments.containsKey("placeholder") != that.arguments.containsKey("placeholder")) {
      return false;
    }
    if (getPlaceholder() != null ? !getPlaceholder().equals(that.getPlaceholder()) : that.getPlaceholder() != null) {
      return false;
    }
    if (arguments.containsKey("buttonTitle") != that.arguments.containsKey("buttonTitle")) {
      return false;
    }
    if (getButtonTitle() != null ? !getButtonTitle().equals(that.getButtonTitle()) : that.getButtonTitle() != null) {
      return false;
    }
    if (arguments.containsKey("isMultiline") != that.arguments.containsKey("isMultiline")) {
      return false;
    }
    if (getIsMultiline() != that.getIsMultiline()) {
      return false;
    }
    if (arguments.containsKey("value") != that.arguments.containsKey("value")) {
      return false;
    }
    if (getValue() != null ? !getValue().equals(that.getValue()) : that.getValue() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the seven values in argument order with the usual multiply-by-31 step, so equal
    // instances hash alike. A null string adds 0 and isMultiline adds 1 or 0. For example, after
    // two steps, with attributeName hash h1 and title hash h2, the result is 31*(31+h1)+h2. int
    // overflow simply wraps.
    int result = 1;
    result = 31 * result + (getAttributeName() != null ? getAttributeName().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
    result = 31 * result + (getPlaceholder() != null ? getPlaceholder().hashCode() : 0);
    result = 31 * result + (getButtonTitle() != null ? getButtonTitle().hashCode() : 0);
    result = 31 * result + (getIsMultiline() ? 1 : 0);
    result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints every argument through its getter; string concatenation turns a null value into the
    // text null.
    return "ChangeAttributeFragmentArgs{"
        + "attributeName=" + getAttributeName()
        + ", title=" + getTitle()
        + ", subtitle=" + getSubtitle()
        + ", placeholder=" + getPlaceholder()
        + ", buttonTitle=" + getButtonTitle()
        + ", isMultiline=" + getIsMultiline()
        + ", value=" + getValue()
        + "}";
  }

  /**
   * Collects arguments in its own map until build. Start from explicit values for a new set, or
   * from an existing instance to change a few entries.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the instance's entries, so setters on this builder leave that instance unchanged.
     */
    public Builder(ChangeAttributeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Checks the five required strings in parameter order and throws IllegalArgumentException at
     * the first null. isMultiline and value, which may be null, are stored as given.
     */
    public Builder(@NonNull String attributeName, @NonNull String title, @NonNull String subtitle,
        @NonNull String placeholder, @NonNull String buttonTitle, boolean isMultiline,
        @Nullable String value) {
      if (attributeName == null) {
        throw new IllegalArgumentException("Argument \"attributeName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("attributeName", attributeName);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (subtitle == null) {
        throw new IllegalArgumentException("Argument \"subtitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("subtitle", subtitle);
      if (placeholder == null) {
        throw new IllegalArgumentException("Argument \"placeholder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("placeholder", placeholder);
      if (buttonTitle == null) {
        throw new IllegalArgumentException("Argument \"buttonTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("buttonTitle", buttonTitle);
      this.arguments.put("isMultiline", isMultiline);
      this.arguments.put("value", value);
    }

    @NonNull
    public ChangeAttributeFragmentArgs build() {
      ChangeAttributeFragmentArgs result = new ChangeAttributeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setAttributeName(@NonNull String attributeName) {
      if (attributeName == null) {
        throw new IllegalArgumentException("Argument \"attributeName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("attributeName", attributeName);
      return this;
    }

    @NonNull
    public Builder setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setSubtitle(@NonNull String subtitle) {
      if (subtitle == null) {
        throw new IllegalArgumentException("Argument \"subtitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("subtitle", subtitle);
      return this;
    }

    @NonNull
    public Builder setPlaceholder(@NonNull String placeholder) {
      if (placeholder == null) {
        throw new IllegalArgumentException("Argument \"placeholder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("placeholder", placeholder);
      return this;
    }

    @NonNull
    public Builder setButtonTitle(@NonNull String buttonTitle) {
      if (buttonTitle == null) {
        throw new IllegalArgumentException("Argument \"buttonTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("buttonTitle", buttonTitle);
      return this;
    }

    @NonNull
    public Builder setIsMultiline(boolean isMultiline) {
      this.arguments.put("isMultiline", isMultiline);
      return this;
    }

    @NonNull
    public Builder setValue(@Nullable String value) {
      // Accepts null, which toBundle writes and fromBundle reads back as null.
      this.arguments.put("value", value);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAttributeName() {
      // The builder's getters read its current, not yet built, values with the same unchecked
      // casts as the instance getters.
      return (String) arguments.get("attributeName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSubtitle() {
      return (String) arguments.get("subtitle");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPlaceholder() {
      return (String) arguments.get("placeholder");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getButtonTitle() {
      return (String) arguments.get("buttonTitle");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsMultiline() {
      return (boolean) arguments.get("isMultiline");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getValue() {
      return (String) arguments.get("value");
    }
  }
}
