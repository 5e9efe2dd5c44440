/*
 * A synchronized list of entries searched by class. findAdapter returns the encoder of the first
 * entry whose data class accepts the given class. findFactories collects matches for a
 * resource-to-transcode class pair. The JSONArray constructor adds one entry per object element.
 */
package app.viewmodel;

import java.util.ArrayList;
import java.util.Iterator;

import model.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import imaging.DataEncoder;

import encoding.EncoderEntry;

import transcode.TranscoderEntry;

public final class ProductRegistry {
   public final ArrayList adapters;

   public ProductRegistry() {
      this.adapters = new ArrayList();
   }

   public ProductRegistry(int variant) {
      this.adapters = new ArrayList();
   }

   /**
    * A null array leaves the list empty. optJSONObject returns null for non-object elements, so
    * [1, {}] adds a single entry.
    */
   public ProductRegistry(JSONArray phases) {
      this.adapters = new ArrayList();
      if (phases != null) {
         for(int i = 0; i < phases.length(); ++i) {
            JSONObject phase = phases.optJSONObject(i);
            if (phase != null) {
               // the fields are read but their values are not kept
               Headers headers = new Headers();
               phase.optString("billingPeriod");
               phase.optString("priceCurrencyCode");
               phase.optString("formattedPrice");
               phase.optLong("priceAmountMicros");
               phase.optInt("recurrenceMode");
               phase.optInt("billingCycleCount");
               this.adapters.add(headers);
            }
         }
      }

   }

   /**
    * Order matters: the first entry whose dataClass equals or is a supertype of the argument wins,
    * so an Object entry listed first shadows more specific ones. Returns null when nothing
    * matches.
    */
   public final synchronized DataEncoder findAdapter(Class dataClass) {
      int size = this.adapters.size();

      for(int i = 0; i < size; ++i) {
         EncoderEntry entry = (EncoderEntry)this.adapters.get(i);
         if (entry.dataClass.isAssignableFrom(dataClass)) {
            return entry.encoder;
         }
      }

      return null;
   }

   public final synchronized ArrayList findFactories(Class resourceClass, Class transcodeClass) {
      ArrayList result = new ArrayList();
      // When the resource class already is a transcodeClass, only transcodeClass is returned
      // without consulting entries. Otherwise transcodeClass is added once per entry mapping from
      // a supertype of resourceClass to a subtype of transcodeClass, so duplicates can occur and
      // an empty list means no match.
      if (transcodeClass.isAssignableFrom(resourceClass)) {
         result.add(transcodeClass);
         return result;
      } else {
         Iterator iterator = this.adapters.iterator();

         while(iterator.hasNext()) {
            TranscoderEntry entry = (TranscoderEntry)iterator.next();
            if (entry.fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(entry.toClass)) {
               result.add(transcodeClass);
            }
         }

         return result;
      }
   }
}
