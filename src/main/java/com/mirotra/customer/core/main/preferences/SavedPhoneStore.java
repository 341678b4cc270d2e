/*
 * Persists one FullName value as JSON under the key "saved_phone" in the private "preferences"
 * shared preferences, using the shared Gson instance. The Holder contract maps directly onto this:
 * getValue reads the entry through getPhone and setValue writes it through savePhone, so both
 * pairs read and write the same stored value.
 */
package com.mirotra.customer.core.main.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotra.customer.core.auth.model.FullName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.cache.Holder;
import com.mirotra.customer.core.common.network.json.GsonUtils;

/**
 * Keeps the saved phone as JSON in the shared preferences.
 */
public class SavedPhoneStore implements Holder<FullName> {

  @Override
  public FullName getValue() {
    return getPhone();
  }


  @Override
  public void setValue(FullName value) {
    savePhone(value);
  }

  public void savePhone(FullName phone){
    SharedPreferences.Editor editor = Application.getInstance().
        getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
    editor.putString("saved_phone", GsonUtils.getGson().toJson(phone));
    // apply updates the in-memory preferences at once and writes to disk in the background, so a
    // getPhone right after already sees the new JSON.
    editor.apply();
  }

  public FullName getPhone(){
    String phoneJson = Application.getInstance().
        getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("saved_phone", "");
    // Parses back whatever savePhone last wrote; with nothing saved, the empty-string default is
    // what Gson receives.
    return GsonUtils.getGson().fromJson(phoneJson, FullName.class);
  }

}
