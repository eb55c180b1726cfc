/*
 * Adapts a tree-based JsonSerializer and JsonDeserializer to Gson's streaming TypeAdapter. Reading
 * parses the stream into a JsonElement and hands it to the deserializer. Writing asks the
 * serializer for a JsonElement and streams it out. When either side is null, that direction goes
 * to the next adapter Gson would pick after skipPast, looked up on first use and then cached. The
 * context given to the callbacks hands nested values back to the full Gson instance.
 */
package com.google.gson.b.a;

import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;

/**
 * JSON null and null values never reach the callbacks.
 */
public final class l<T> extends TypeAdapter<T> {
   private final JsonSerializer<T> serializer;
   private final com.google.gson.JsonDeserializer<T> deserializer;
   final com.google.gson.Gson gson;
   private final com.google.gson.reflect.TypeToken<T> typeToken;
   private final TypeAdapterFactory skipPast;
   private final l<T>.GsonContextImpl context = new GsonContextImpl();
   private TypeAdapter<T> delegate;

   /**
    * Either callback may be null, and that direction then uses the fallback adapter. The factory
    * tells Gson where to resume when it looks up that fallback.
    */
   public l(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer, com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type, TypeAdapterFactory factory) {
      this.serializer = serializer;
      this.deserializer = deserializer;
      this.gson = gson;
      this.typeToken = type;
      this.skipPast = factory;
   }

   @Override
   public T read(com.google.gson.stream.JsonReader reader) throws IOException {
      // With no deserializer, reading goes through the fallback adapter from delegate(), so
      // deserializer may be null.
      if(this.deserializer == null) {
         return this.delegate().read(reader);
      } else {
         com.google.gson.JsonElement element = com.google.gson.internal.Streams.parse(reader);
         // A JSON null yields null without calling the deserializer; any other element is passed
         // with the token's full type.
         return element.isJsonNull()?null:this.deserializer.deserialize(element, this.typeToken.getType(), this.context);
      }
   }

   @Override
   public void write(com.google.gson.stream.JsonWriter writer, T value) throws IOException {
      if(this.serializer == null) {
         this.delegate().write(writer, value);
      } else if(value == null) {
         // A null value is written as a JSON null, and the serializer is never called with null.
         writer.nullValue();
      } else {
         com.google.gson.JsonElement element = this.serializer.serialize(value, this.typeToken.getType(), this.context);
         com.google.gson.internal.Streams.write(element, writer);
      }
   }

   // Lazily looks up the fallback adapter and caches it
   private TypeAdapter<T> delegate() {
      TypeAdapter<T> delegate = this.delegate;
      // Only the first call does the lookup through gson; later calls reuse the adapter cached in
      // the delegate field.
      if(delegate == null) {
         // getDelegateAdapter skips factories up to and including skipPast, so the lookup does not
         // return this same adapter and recurse.
         delegate = this.gson.getDelegateAdapter(this.skipPast, this.typeToken);
         this.delegate = delegate;
      }

      return delegate;
   }

   /**
    * Serializes and deserializes through the complete Gson instance, so nested values use every
    * registered adapter, this one included.
    */
   private final class GsonContextImpl implements com.google.gson.JsonDeserializationContext, JsonSerializationContext {
      @Override
      public com.google.gson.JsonElement serialize(Object src) {
         return gson.toJsonTree(src);
      }

      @Override
      public com.google.gson.JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc) {
         return gson.toJsonTree(src, typeOfSrc);
      }

      @Override
      public <R> R deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT) {
         return gson.fromJson(json, typeOfT);
      }
   }
}
