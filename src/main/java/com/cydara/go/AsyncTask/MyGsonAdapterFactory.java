/*
 * Gson adapter factory that, on reading, removes a top-level 'data' wrapper from a JSON object
 * before normal conversion, and writes values unchanged. Each adapter it builds first reads the
 * whole element tree, then passes the chosen element to the next adapter in Gson's chain. The
 * adapter is made null-safe, so a JSON null reads as null without reaching read.
 */
package com.cydara.go.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MyGsonAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise pick, and the wrapping cannot recurse into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);

                // Unwrap the "data" envelope when the response has one
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.has("data")) {
                        // For example, {'data':{'id':1}} becomes {'id':1}, while {'id':1}, arrays
                        // and primitives pass through unchanged.
                        jsonElement = jsonObject.get("data");
                    }
                }

                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
