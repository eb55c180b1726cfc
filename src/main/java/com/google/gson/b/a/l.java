package com.google.gson.b.a;

import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;

public final class l<T> extends TypeAdapter<T> {
   private final JsonSerializer<T> b;
   private final com.google.gson.JsonDeserializer<T> c;
   final com.google.gson.Gson a;
   private final com.google.gson.reflect.TypeToken<T> d;
   private final TypeAdapterFactory e;
   private final l<T>.a_2 f = new a_2();
   private TypeAdapter<T> g;

   public l(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer, com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type, TypeAdapterFactory factory) {
      this.b = serializer;
      this.c = deserializer;
      this.a = gson;
      this.d = type;
      this.e = factory;
   }

   @Override
   public T read(com.google.gson.stream.JsonReader reader) throws IOException {
      // With no deserializer, reading goes through the fallback adapter from b(), so c may be
      // null.
      if(this.c == null) {
         return this.b().read(reader);
      } else {
         com.google.gson.JsonElement element = com.google.gson.internal.Streams.parse(reader);
         return element.isJsonNull()?null:this.c.deserialize(element, this.d.getType(), this.f);
      }
   }

   @Override
   public void write(com.google.gson.stream.JsonWriter writer, T value) throws IOException {
      if(this.b == null) {
         this.b().write(writer, value);
      } else if(value == null) {
         writer.nullValue();
      } else {
         com.google.gson.JsonElement element = this.b.serialize(value, this.d.getType(), this.f);
         com.google.gson.internal.Streams.write(element, writer);
      }
   }

   // Lazily looks up the fallback adapter and caches it
   private TypeAdapter<T> b() {
      TypeAdapter<T> delegate = this.g;
      // Only the first call does the lookup through a; later calls reuse the adapter cached in g.
      if(delegate == null) {
         delegate = this.a.getDelegateAdapter(this.e, this.d);
         this.g = delegate;
      }

      return delegate;
   }

   private final class a_2 implements com.google.gson.JsonDeserializationContext, JsonSerializationContext {
      @Override
      public com.google.gson.JsonElement serialize(Object src) {
         return a.toJsonTree(src);
      }

      @Override
      public com.google.gson.JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc) {
         return a.toJsonTree(src, typeOfSrc);
      }

      @Override
      public <R> R deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT) {
         return a.fromJson(json, typeOfT);
      }
   }
}
