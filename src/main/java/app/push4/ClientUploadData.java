/*
 * Holds one required list of TinyDataItem, field id 1, and reads and writes it over a
 * ThriftProtocol. read takes fields until the stop marker, keeps field 1 when it has the list
 * type, skips everything else, and fails if the list never came. write refuses a null list, then
 * writes the field header, element type byte, count, each item and the stop byte. equals and
 * compareTo treat two null lists as equal and order a null list before a present one.
 */
package app.push4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import protocol.ThriftProtocol;

public final class ClientUploadData implements BaseNotification, Serializable, Cloneable {
   /**
    * Field header used by write: type 15 with id 1, the same pair read accepts for the list.
    */
   public static final TField STRUCT_DESC = new TField((byte)15, (short)1);
   public ArrayList uploadDataItems;

   @Override
   public final int compareTo(Object other) {
      // A non-ClientUploadData argument throws ClassCastException here, before any comparison.
      ClientUploadData that = (ClientUploadData)other;
      if(!this.getClass().equals(that.getClass())) {
         return ClientUploadData.class.getName().compareTo(ClientUploadData.class.getName());
      } else {
         boolean hasItems;
         if(this.uploadDataItems != null) {
            hasItems = true;
         } else {
            hasItems = false;
         }

         boolean thatHasItems;
         if(that.uploadDataItems != null) {
            thatHasItems = true;
         } else {
            thatHasItems = false;
         }

         // Boolean order puts false first, so a null list sorts before a present one. For example,
         // null against [item] gives -1.
         int result = Boolean.valueOf(hasItems).compareTo(Boolean.valueOf(thatHasItems));
         // If both lists are present, CommonUtils.compareLists decides. If both are null, the
         // result is 0.
         return result != 0?result:(this.uploadDataItems != null && (result = CommonUtils.compareLists(this.uploadDataItems, that.uploadDataItems)) != 0?result:0);
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(other == null) {
         return false;
      } else if(!(other instanceof ClientUploadData)) {
         return false;
      } else {
         ClientUploadData that = (ClientUploadData)other;
         byte hasItems;
         if(this.uploadDataItems != null) {
            hasItems = 1;
         } else {
            hasItems = 0;
         }

         byte thatHasItems;
         if(that.uploadDataItems != null) {
            thatHasItems = 1;
         } else {
            thatHasItems = 0;
         }

         // Two null lists count as equal. One null and one present are unequal, and two present
         // lists compare element by element.
         if(hasItems == 0 && thatHasItems == 0) {
            return true;
         } else {
            return hasItems != 0 && thatHasItems != 0 && this.uploadDataItems.equals(that.uploadDataItems)?true:false;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Returns a constant, so objects that are equal always have equal hash codes.
      return 0;
   }

   @Override
   public final void read(ThriftProtocol protocol) throws ThriftException {
      while(true) {
         TField field = protocol.readFieldBegin();
         // Type 0 is the stop marker. The required list must have been read by then, or a
         // ReadException carries the struct's text.
         if(field.type == 0) {
            if(this.uploadDataItems == null) {
               throw new ReadException("Required field 'uploadDataItems' was not present! Struct: " + this.toString());
            }

            return;
         }

         short id = field.id;
         byte fieldType = field.type;
         // Unknown ids, and id 1 with any type other than the list type, are skipped rather than
         // treated as errors.
         if(id != 1 || fieldType != 15) {
            ProtoMessage.skip(protocol, fieldType);
         } else {
            TList list = protocol.readListBegin();
            // Each list read replaces any earlier one, so a repeated field 1 keeps only the last
            // list.
            this.uploadDataItems = new ArrayList(list.size);

            for(int i = 0; i < list.size; ++i) {
               TinyDataItem item = new TinyDataItem();
               item.read(protocol);
               this.uploadDataItems.add(item);
            }
         }
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ClientUploadData(");
      builder.append("uploadDataItems:");
      if(this.uploadDataItems == null) {
         builder.append("null");
      } else {
         builder.append(this.uploadDataItems);
      }

      builder.append(")");
      return builder.toString();
   }

   @Override
   public final void write(ThriftProtocol protocol) throws ReadException {
      if(this.uploadDataItems == null) {
         throw new ReadException("Required field 'uploadDataItems' was not present! Struct: " + this.toString());
      } else {
         if(this.uploadDataItems != null) {
            protocol.writeFieldBegin(STRUCT_DESC);
            int size = this.uploadDataItems.size();
            // The element type byte and the 32-bit count come before the items, and each item
            // writes its own fields.
            protocol.writeByte((byte)12);
            protocol.writeI32(size);
            Iterator iterator = this.uploadDataItems.iterator();

            while(iterator.hasNext()) {
               ((TinyDataItem)iterator.next()).write(protocol);
            }
         }

         // Zero byte is the stop marker that read treats as the end of the struct.
         protocol.writeByte((byte)0);
      }
   }
}
