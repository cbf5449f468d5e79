package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Builds payment text from a resource of "key:value" lines. Each lookup rereads "/dcn.bin", shifts
 * the characters of the code and destination values, and, when a value holds several ';'-separated
 * choices, picks one by the current time. buildPayment() checks the ids and calls resolveSmsCode()
 * for the destination, message, channel number and description, then stores them in the reused
 * result. When the chosen destination begins with X, it also calls resolveFreeCode() for a second
 * destination and message.
 */
public final class BillingCodeResolver {
   public LevelInfo result;

   private static String[] resolveFreeCode(String cpId, String gameId, String actionId, String modelId, String amount) {
      try {
         String config = readConfig();
         // Missing keys make decodeCode fail. The catch below turns that, or any other exception,
         // into a single IllegalArgumentException.
         String code = decodeCode(findConfigValue(config, "DJFreeCode"));
         String dest = decodeCode(findConfigValue(config, "DJFreeDest"));
         // 59 is ';'. Only a separator after the first character triggers splitting. Codes and
         // destinations are split in parallel, so entry i of one pairs with entry i of the other.
         if(code.indexOf(59) > 0) {
            String[] codes = splitString(code, ";");
            String[] dests = splitString(dest, ";");
            // Example: with 3 choices and a clock ending in 1000 ms, 1000 % 3 = 1 picks the second
            // entry.
            int pick = (int)(System.currentTimeMillis() % (long)codes.length);
            code = codes[pick];
            dest = dests[pick];
         }

         // 124 is '|'. The ids are inserted between the text before and after it, and "-" plus the
         // amount is appended. If there is no '|', substring(0, -1) throws and the catch reports
         // it.
         int separator = code.indexOf(124);
         String message = new StringBuffer().append(code.substring(0, separator)).append(cpId).append(gameId).append(actionId).append(modelId)
               .append(code.substring(separator + 1)).append("-").append(amount).toString();
         return new String[]{dest, message};
      } catch (Exception e) {
         throw new IllegalArgumentException("未找到免费代码！");
      }
   }

   private static String[] resolveSmsCode(String cpId, String gameId, String actionId, String modelId) {
      try {
         String config = readConfig();
         String code1 = findConfigValue(config, "DJSMSCode1");
         String code2 = findConfigValue(config, "DJSMSCode2");
         // An empty or missing value for both keys is rejected. This exception is not an
         // IOException, so it leaves the method as it is.
         if((code1 == null || code1.length() == 0) && (code2 == null || code2.length() == 0)) {
            throw new IllegalArgumentException("必须提供至少一个收费代码！");
         }
         // the second channel is chosen most of the time when it is configured
         if(code2 != null && code2.length() > 0 && System.currentTimeMillis() % 10L < 7L || code1 == null || code1.length() == 0) {
            String code = decodeCode(code2);
            String dest = decodeCode(findConfigValue(config, "DJSMSDest2"));
            String desc = findConfigValue(config, "DJSMSDesc2");
            String shortCode = findConfigValue(config, "DJSMSShortCode2");
            boolean useShortCode = "1".equals(shortCode);
            if(code.indexOf(59) > 0) {
               String[] codes = splitString(code, ";");
               String[] dests = splitString(dest, ";");
               String[] descs = splitString(desc, ";");
               int pick = (int)(System.currentTimeMillis() % (long)codes.length);
               // When a short-code list is given, the flag is taken from the same index as the
               // chosen code.
               if(shortCode != null && shortCode.length() > 0) {
                  useShortCode = "1".equals(splitString(shortCode, ";")[pick]);
               }
               code = codes[pick];
               dest = dests[pick];
               desc = descs[pick];
            }

            int separator = code.indexOf(124);
            boolean prefixed;
            String message;
            // A destination starting with X or x (toUpperCase makes the test case-blind) keeps
            // only the text before '|'. The X is stripped from the returned destination, and the
            // last element "true" tells buildPayment to fetch the free code as well.
            if(prefixed = dest.toUpperCase().startsWith("X")) {
               message = code.substring(0, separator);
            } else if(useShortCode) {
               // Short-code form: the prefix followed by a five-character base-62 encoding of
               // cpId, gameId and the text after '|'. actionId and modelId are not used.
               message = new StringBuffer().append(code.substring(0, separator))
                     .append(encodeBase62(cpId, gameId, code.substring(separator + 1))).toString();
            } else {
               message = new StringBuffer().append(code.substring(0, separator)).append(cpId).append(gameId).append(actionId).append(modelId)
                     .append(code.substring(separator + 1)).toString();
            }
            // Result layout: destination, message, channel number as text, description, prefixed
            // flag. buildPayment reads the elements by these indices.
            return new String[]{prefixed ? dest.substring(1) : dest, message, "2", desc, prefixed ? "true" : "false"};
         }

         String code = decodeCode(code1);
         String dest = decodeCode(findConfigValue(config, "DJSMSDest1"));
         String desc = findConfigValue(config, "DJSMSDesc1");
         String shortCode = findConfigValue(config, "DJSMSShortCode1");
         boolean useShortCode = "1".equals(shortCode);
         if(code.indexOf(59) > 0) {
            String[] codes = splitString(code, ";");
            String[] dests = splitString(dest, ";");
            String[] descs = splitString(desc, ";");
            int pick = (int)(System.currentTimeMillis() % (long)codes.length);
            if(shortCode != null && shortCode.length() > 0) {
               useShortCode = "1".equals(splitString(shortCode, ";")[pick]);
            }
            code = codes[pick];
            dest = dests[pick];
            desc = descs[pick];
         }

         boolean prefixed = dest.toUpperCase().startsWith("X");
         int separator = code.indexOf(124);
         String message;
         if(prefixed) {
            message = code.substring(0, separator);
         } else if(useShortCode) {
            message = new StringBuffer().append(code.substring(0, separator)).append(encodeBase62(cpId, gameId, code.substring(separator + 1)))
                  .toString();
         } else {
            message = new StringBuffer().append(code.substring(0, separator)).append(cpId).append(gameId).append(actionId).append(modelId)
                  .append(code.substring(separator + 1)).toString();
         }
         return new String[]{prefixed ? dest.substring(1) : dest, message, "1", desc, prefixed ? "true" : "false"};
      } catch (IOException e) {
         e.printStackTrace();
         throw new IllegalArgumentException("未找到收费代码！");
      }
   }

   public final LevelInfo buildPayment(String cpId, String gameId, String actionId, String modelId, String amount) {
      // cpId and gameId must each be exactly three characters that Integer.parseInt accepts.
      if(cpId != null && gameId != null && cpId.length() == 3 && gameId.length() == 3 && isNumeric(cpId) && isNumeric(gameId)) {
         // actionId and modelId may be null, and null takes the defaults "00" and "000" below. Any
         // other value must be two or three parsable characters.
         if(actionId != null && (actionId.length() != 2 || !isNumeric(actionId))) {
            throw new IllegalArgumentException("无效动作ID！");
         } else if(modelId != null && (modelId.length() != 3 || !isNumeric(modelId))) {
            throw new IllegalArgumentException("无效机型ID！");
         } else if(amount != null && amount.length() <= 2 && isNumeric(amount)) {
            if(Integer.parseInt(amount) % 2 != 0) {
               throw new IllegalArgumentException("无效计费金额！");
            } else {
               // One result object is reused across calls, and its fields are overwritten. Name
               // and hint keep an earlier call's values when the current destination is not
               // prefixed.
               if(this.result == null) {
                  this.result = new LevelInfo();
               }

               String model = modelId == null?"000":modelId;
               String action = actionId == null?"00":actionId;
               int total = Integer.parseInt(amount);
               String[] sms = resolveSmsCode(cpId, gameId, action, model);
               int channel = Integer.parseInt(sms[2]);
               this.result.setImagePath(sms[0]);
               this.result.setSound(sms[1]);
               this.result.setHeight(channel);
               this.result.setMap(sms[3]);
               // The total is split across the channel number. Amount "4" gives 2 on channel 2 and
               // 4 on channel 1. Because the amount is even, the division is exact.
               this.result.setWidth(total / channel);
               if(sms[4].equals("true")) {
                  String[] free = resolveFreeCode(cpId, gameId, action, model, amount);
                  this.result.setName(free[0]);
                  this.result.setHint(free[1]);
               }

               return this.result;
            }
         } else {
            throw new IllegalArgumentException("无效计费金额！");
         }
      } else {
         throw new IllegalArgumentException("无效厂商、游戏ID！");
      }
   }

   /**
    * Accepts anything Integer.parseInt accepts, including a leading minus sign, so "-1" counts as
    * numeric.
    */
   private static boolean isNumeric(String text) {
      try {
         Integer.parseInt(text);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Reads the whole resource in 512-byte chunks and decodes each chunk as UTF-8. Carriage returns
    * become spaces, which findConfigValue's trim() then removes from CRLF line ends.
    */
   private static String readConfig() throws IOException {
      StringBuffer buffer = new StringBuffer();
      InputStream stream = null;

      try {
         stream = (new Object()).getClass().getResourceAsStream("/dcn.bin");
         byte[] chunk = new byte[512];

         int read;
         while((read = stream.read(chunk)) > 0) {
            buffer.append(new String(chunk, 0, read, "UTF-8"));
         }
      } finally {
         if(stream != null) {
            stream.close();
         }
      }

      return buffer.toString().replace('\r', ' ');
   }

   // returns the text after the colon of the first line starting with the key
   private static String findConfigValue(String config, String key) {
      // The loop stops when no further newline is found, so a last line without a trailing newline
      // is never examined. A newline at index 0 also ends the search at once. Matching is by
      // prefix, and the first matching line wins. 58 is ':'. With no colon, indexOf gives -1, so
      // the whole line is returned.
      int start = 0;

      for(int end = config.indexOf("\n"); end > 0; end = config.indexOf("\n", start)) {
         String line = config.substring(start, end).trim();
         if(line.startsWith(key)) {
            return line.substring(line.indexOf(58) + 1);
         }

         start = end + 1;
      }

      return null;
   }

   /**
    * Keeps empty fields, including one after a trailing delimiter. "a;;b" gives [a, "", b], "a;"
    * gives [a, ""], and "" gives [""].
    */
   private static String[] splitString(String text, String delimiter) {
      Vector parts = new Vector();
      int length = delimiter.length();
      int start;
      int found;

      for(start = 0; text.indexOf(delimiter, start) >= start; start = found + length) {
         found = text.indexOf(delimiter, start);
         if(found == start) {
            parts.addElement("");
         } else {
            parts.addElement(text.substring(start, found));
         }
      }

      if(start < text.length()) {
         parts.addElement(text.substring(start));
      } else {
         parts.addElement("");
      }

      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   // drops the last character and shifts digits and upper-case letters back
   private static String decodeCode(String encoded) {
      // Digits '0'-'2' gain 7 to become '7'-'9', and '3'-'9' lose 3 to become '0'-'6'. 'A'-'C'
      // gain 23 to become 'X'-'Z', and 'D'-'Z' lose 3. Other bytes pass through, so "5" becomes
      // "2" and "a" stays "a". Null input throws.
      encoded = encoded.substring(0, encoded.length() - 1);
      byte[] source = encoded.getBytes();
      byte[] decoded = new byte[source.length];

      for(int i = 0; i < source.length; ++i) {
         if(source[i] < 48 || source[i] > 57) {
            if(source[i] >= 65 && source[i] <= 90) {
               source[i] += source[i] <= 67?23:-3;
            }
         } else {
            source[i] += source[i] <= 50?7:-3;
         }

         decoded[i] = source[i];
      }

      return new String(decoded);
   }

   // encodes the joined ids in base 62, left-padded with zeros to five characters
   private static String encodeBase62(String cpId, String gameId, String channelId) {
      // The three id strings are joined as decimal text and parsed, so "001", "002" and "03" give
      // 100203.
      int value = Integer.parseInt(new StringBuffer().append(cpId).append(gameId).append(channelId).toString());
      if(value > 916132831) {
         throw new IllegalArgumentException(new StringBuffer("cpId:").append(cpId).append("gameId:").append(gameId).append("channelId:").append(channelId).append(", too large! unsupports!@_@").toString());
      } else {
         byte[] digits = new byte[200];
         int count = 0;

         while(true) {
            // The alphabet is 0-9, then A-Z, then a-z. Example: 100 % 62 = 38 gives 'c', then (100
            // - 38) / 62 = 1 gives '1'. Digits come out least significant first.
            int remainder = value % 62;
            byte digit;
            if(remainder >= 10 && remainder < 36) {
               digit = (byte)(remainder - 10 + 65);
            } else if(remainder >= 36 && remainder < 62) {
               digit = (byte)(remainder - 36 + 97);
            } else {
               digit = (byte)(remainder + 48);
            }

            digits[count++] = digit;
            // The loop ends after emitting the most significant digit, so a value of 0 still
            // yields one digit, "0", which padding turns into "00000".
            if(value < 62) {
               break;
            }

            value = (value - remainder) / 62;
         }

         String encoded = new String(compactBytes(digits));
         // Continuing the example, "1c" needs three zeros and becomes "0001c".
         int padding = 5 - encoded.length();
         if(padding == 0) {
            return encoded;
         } else {
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < padding; ++i) {
               buffer.append('0');
            }

            buffer.append(encoded);
            return buffer.toString();
         }
      }
   }

   // reverses the bytes and keeps as many trailing ones as there are positive bytes
   private static byte[] compactBytes(byte[] bytes) {
      byte[] reversed = new byte[bytes.length];
      int count = 0;

      for(int i = 0; i < bytes.length; ++i) {
         if(bytes[i] > 0) {
            ++count;
         }

         reversed[bytes.length - i - 1] = bytes[i];
      }

      byte[] result = new byte[count];

      for(int i = 0; i < count; ++i) {
         result[i] = reversed[reversed.length - count + i];
      }

      return result;
   }
}
