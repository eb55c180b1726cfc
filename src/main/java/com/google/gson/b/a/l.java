package com.google.gson.b.a;

import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.s;
import com.google.gson.t;

import java.io.IOException;

public final class l<T> extends s<T> {
   private final q<T> b;
   private final com.google.gson.k<T> c;
   final com.google.gson.f a;
   private final com.google.gson.c.a_2<T> d;
   private final t e;
   private final l<T>.a_2 f = new a_2();
   private s<T> g;

   public l(q<T> serializer, com.google.gson.k<T> deserializer, com.google.gson.f gson, com.google.gson.c.a_2<T> type, t factory) {
      this.b = serializer;
      this.c = deserializer;
      this.a = gson;
      this.d = type;
      this.e = factory;
   }

   @Override
   public T b(com.google.gson.stream.a_2 reader) throws IOException {
      // With no deserializer, reading goes through the fallback adapter from b(), so c may be
      // null.
      if(this.c == null) {
         return this.b().b(reader);
      } else {
         com.google.gson.l element = com.google.gson.b.k.a(reader);
         return element.j()?null:this.c.a(element, this.d.b(), this.f);
      }
   }

   @Override
   public void a(com.google.gson.stream.c writer, T value) throws IOException {
      if(this.b == null) {
         this.b().a(writer, value);
      } else if(value == null) {
         writer.f();
      } else {
         com.google.gson.l element = this.b.a(value, this.d.b(), this.f);
         com.google.gson.b.k.a(element, writer);
      }
   }

   // Lazily looks up the fallback adapter and caches it
   private s<T> b() {
      s delegate = this.g;
      // Only the first call does the lookup through a; later calls reuse the adapter cached in g.
      if(delegate == null) {
         delegate = this.a.a(this.e, this.d);
         this.g = delegate;
      }

      return delegate;
   }

   private final class a_2 implements com.google.gson.j, p {
   }
}
