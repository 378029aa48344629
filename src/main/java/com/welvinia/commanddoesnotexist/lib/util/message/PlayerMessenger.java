package com.welvinia.commanddoesnotexist.lib.util.message;

import com.welvinia.commanddoesnotexist.mapping.ConfigMessages;
import com.welvinia.commanddoesnotexist.mapping.NameMapper;
import com.welvinia.commanddoesnotexist.lib.common.reflection.ReflectHelper;
import com.welvinia.commanddoesnotexist.lib.util.version.ServerVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerMessenger {

   private static Method toComponentMethod;
   private static Constructor<?> packetConstructor;
   private static Method getHandleMethod;
   private static Field connectionField;
   private static Method sendPacketMethod;
   private static Class<?> argType;
   private static Class<?> componentClass;
   private static Method byteFactoryMethod;
   private static Class<?> packetBaseClass;
   private static Class<?> serializerClass;
   private static boolean initialized;
   public static boolean skipChecks;
   private static final String[] strings;

   static {
      // Decodes the string table chunk by chunk
      String[] decoded = new String[28];
      int count = 0;
      String data = "\u0059\u001c\u0014\u0017\u005a\u0029\u0017\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\r\u0005\u0013\u004b\u0032\u0015\u0066\u0011\u0059\u002c\u005e\u003e\u001d\u006c\u0009\u0009\u0072\u005f\u0003\u0019\u0047\u0029\u0054\u0033\u005f\u0012\u006c\u0013\u0003\u0015\u004b\u0024\u0058\u004a\u000f\u0016\u001a\u004b\r\u001a\u0068\u0004\u0012\u000e\u000f\u004a\u0015\u0016\u0008\u0072\u0038\u0005\u007a\u001c\u0010\u0019\u006b\u0024\u0006\u006c\u001b\u004a\u0011\u001e\u0019\u0051\u0029\u0014\u0066\u0008\u0019\u0018\u006c\u0024\u0005\u007d\u0018\u001a\u003f\u0057\u003c\u0002\u0059\u001c\u0014\u0017\u005a\u0029\u0006\u0059\u001c\u0014\u0017\u005a\u0029\n\u007a\u0018\u0019\u0018\u006f\u003c\u0015\u0062\u0018\u0003\u0011\u0059\u001c\u0014\u0017\u005a\u0029\u0026\u0065\u001c\u000e\u0033\u004a\u0029\u0035\u0061\u001c\u0003\u0017\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\r\u0005\u0013\u004b\u0032\u0015\u0066\u0011\u0059\u002c\u005e\u003e\u001d\u006c\u0009\u0008\u004a\u0015\u0016\u0008\u006b\u0024\u0006\u006c";
      int dataLength = "\u0059\u001c\u0014\u0017\u005a\u0029\u0017\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\r\u0005\u0013\u004b\u0032\u0015\u0066\u0011\u0059\u002c\u005e\u003e\u001d\u006c\u0009\u0009\u0072\u005f\u0003\u0019\u0047\u0029\u0054\u0033\u005f\u0012\u006c\u0013\u0003\u0015\u004b\u0024\u0058\u004a\u000f\u0016\u001a\u004b\r\u001a\u0068\u0004\u0012\u000e\u000f\u004a\u0015\u0016\u0008\u0072\u0038\u0005\u007a\u001c\u0010\u0019\u006b\u0024\u0006\u006c\u001b\u004a\u0011\u001e\u0019\u0051\u0029\u0014\u0066\u0008\u0019\u0018\u006c\u0024\u0005\u007d\u0018\u001a\u003f\u0057\u003c\u0002\u0059\u001c\u0014\u0017\u005a\u0029\u0006\u0059\u001c\u0014\u0017\u005a\u0029\n\u007a\u0018\u0019\u0018\u006f\u003c\u0015\u0062\u0018\u0003\u0011\u0059\u001c\u0014\u0017\u005a\u0029\u0026\u0065\u001c\u000e\u0033\u004a\u0029\u0035\u0061\u001c\u0003\u0017\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\r\u0005\u0013\u004b\u0032\u0015\u0066\u0011\u0059\u002c\u005e\u003e\u001d\u006c\u0009\u0008\u004a\u0015\u0016\u0008\u006b\u0024\u0006\u006c".length();
      char chunkLength = '\u0006';
      int offset = -1;

      outer:
      while(true) {
         ++offset;
         String chunk = data.substring(offset, offset + chunkLength);
         int nextStage = -1;

         while(true) {
            int stage = nextStage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            boolean checkEnd = charCount > 1;

            while(true) {
               if(checkEnd) {
                  if(charCount <= index) {
                     String value = (new String(chars)).intern();
                     switch(stage) {
                     case 0:
                        decoded[count++] = value;
                        if((offset += chunkLength) < dataLength) {
                           chunkLength = data.charAt(offset);
                           break;
                        }

                        strings = decoded;
                        toComponentMethod = null;
                        packetConstructor = null;
                        getHandleMethod = null;
                        connectionField = null;
                        sendPacketMethod = null;
                        argType = Byte.TYPE;
                        initialized = false;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if((offset += chunkLength) < dataLength) {
                           chunkLength = data.charAt(offset);
                           continue outer;
                        }

                        data = "\u007a\u0018\u0005\n\u005a\u002f\u0058\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\u002d\u001b\u001d\u0046\u0038\u0004\u004a\u0012\u0019\u0012\u005a\u003e\u0002\u0060\u0012\u0019\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u0012\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u000c\u005a\u0018\u0005\n\u005a\u002f\u0026\u0065\u001c\u000e\u0019\u004d\u0002\u002b\u0000\u000f\u004a\u0015\u0016\u0008\u0072\u0038\u0005\u007a\u001c\u0010\u0019\u006b\u0024\u0006\u006c\u0010\u0079\u0011\u0016\u0005\u005a\u002f\u0035\u0066\u0013\u0019\u0019\\\u0029\u001f\u0066\u0013\u0009\u0072\u005f\u0003\u0019\u0047\u0029\u0054\u0033\u005f\u0008\u004a\u0015\u0016\u0008\u006b\u0024\u0006\u006c\u0002\u002b\u0000\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u0014\u004a\u0012\u001a\u000c\u0050\u0033\u0013\u0067\u0009\u0053\u002f\u005a\u002f\u001f\u0068\u0011\u001e\u0006\u005a\u002f\u0009\u006e\u0018\u0003\u0034\u005e\u0033\u0012\u0065\u0018\u001c\u005a\u0018\u0005\n\u005a\u002f\u0031\u0068\u0010\u0012\u002c\u005e\u003e\u001d\u006c\u0009\u003b\u0015\u004c\u0029\u0013\u0067\u0018\u0005\u0035\u0052\u002d\u001a\u0009\u004a\u0012\u001a\u000c\u0050\u0033\u0013\u0067\u0009\u000c\u004c\u0013\u0003\u0015\u004b\u0024\u0026\u0065\u001c\u000e\u0019\u004d";
                        dataLength = "\u007a\u0018\u0005\n\u005a\u002f\u0058\u0067\u0018\u0003\u000b\u0050\u002f\u001d\u0027\u002d\u001b\u001d\u0046\u0038\u0004\u004a\u0012\u0019\u0012\u005a\u003e\u0002\u0060\u0012\u0019\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u0012\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u000c\u005a\u0018\u0005\n\u005a\u002f\u0026\u0065\u001c\u000e\u0019\u004d\u0002\u002b\u0000\u000f\u004a\u0015\u0016\u0008\u0072\u0038\u0005\u007a\u001c\u0010\u0019\u006b\u0024\u0006\u006c\u0010\u0079\u0011\u0016\u0005\u005a\u002f\u0035\u0066\u0013\u0019\u0019\\\u0029\u001f\u0066\u0013\u0009\u0072\u005f\u0003\u0019\u0047\u0029\u0054\u0033\u005f\u0008\u004a\u0015\u0016\u0008\u006b\u0024\u0006\u006c\u0002\u002b\u0000\u0021\u0040\u003e\u001f\u001d\u004b\u001f\u0017\u007a\u0018\u0034\u0013\u0052\u002d\u0019\u0067\u0018\u0019\u0008\u001b\u001e\u001e\u0068\u0009\u0024\u0019\u004d\u0034\u0017\u0065\u0014\r\u0019\u004d\u0014\u004a\u0012\u001a\u000c\u0050\u0033\u0013\u0067\u0009\u0053\u002f\u005a\u002f\u001f\u0068\u0011\u001e\u0006\u005a\u002f\u0009\u006e\u0018\u0003\u0034\u005e\u0033\u0012\u0065\u0018\u001c\u005a\u0018\u0005\n\u005a\u002f\u0031\u0068\u0010\u0012\u002c\u005e\u003e\u001d\u006c\u0009\u003b\u0015\u004c\u0029\u0013\u0067\u0018\u0005\u0035\u0052\u002d\u001a\u0009\u004a\u0012\u001a\u000c\u0050\u0033\u0013\u0067\u0009\u000c\u004c\u0013\u0003\u0015\u004b\u0024\u0026\u0065\u001c\u000e\u0019\u004d".length();
                        chunkLength = '\u001f';
                        offset = -1;
                        break;
                     }

                     ++offset;
                     chunk = data.substring(offset, offset + chunkLength);
                     nextStage = 0;
                     break;
                  }

                  checkEnd = false;
                  continue;
               }

               int position = index;
               while(true) {
                  char current = chars[position];
                  int key;
                  switch(index % 7) {
                  case 0:
                     key = 9;
                     break;
                  case 1:
                     key = 125;
                     break;
                  case 2:
                     key = 119;
                     break;
                  case 3:
                     key = 124;
                     break;
                  case 4:
                     key = 63;
                     break;
                  case 5:
                     key = 93;
                     break;
                  default:
                     key = 118;
                  }

                  chars[position] = (char)(current ^ key);
                  ++index;
                  if(charCount != 0) {
                     checkEnd = true;
                     break;
                  }

                  position = charCount;
               }
            }
         }
      }

   }

   private static void initReflection() {
      boolean skip = skipChecks;

      if(initialized) {
         return;
      }

      try {
         Class<?> converterClass = ReflectHelper.findClassAlt(strings[22], strings[23]);
         Class<?>[] params = new Class<?>[]{String.class};
         toComponentMethod = converterClass.getMethod(NameMapper.mapMethodName("a", converterClass, params), params);
      } catch (Exception e) {
         try {
            Class<?> fallbackClass = ReflectHelper.findClass(strings[12]);
            Class<?>[] params = new Class<?>[]{String.class};
            toComponentMethod = fallbackClass.getMethod(NameMapper.mapMethodName("a", fallbackClass, params), params);
         } catch (Exception e1) {
            e1.printStackTrace();
         }
      }

      Class<?> packetClass = null;
      try {
         serializerClass = ReflectHelper.findClass(strings[14]);
         packetBaseClass = ReflectHelper.findClassAlt(strings[13], strings[26]);
         packetClass = ReflectHelper.findClassAlt(strings[8], strings[5]);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The packet constructor's second argument differs between server versions
      try {
         componentClass = ReflectHelper.findClassAlt(strings[4], strings[10]);
         Class<?>[] params = new Class<?>[]{Byte.TYPE};
         byteFactoryMethod = componentClass.getMethod(NameMapper.mapMethodName("a", componentClass, params), params);
         packetConstructor = packetClass.getConstructor(packetBaseClass, componentClass, UUID.class);
         argType = UUID.class;
      } catch (Exception e) {
         try {
            packetConstructor = packetClass.getConstructor(packetBaseClass, Byte.TYPE);
            argType = Byte.TYPE;
         } catch (Exception e1) {
            try {
               packetConstructor = packetClass.getConstructor(packetBaseClass, Integer.TYPE);
               argType = Integer.TYPE;
            } catch (Exception e2) {
               try {
                  packetConstructor = packetClass.getConstructor(packetBaseClass, Boolean.TYPE);
                  argType = Boolean.TYPE;
               } catch (Exception e3) {
                  try {
                     componentClass = ReflectHelper.findClassAlt(strings[17], strings[20]);
                     Class<?>[] params = new Class<?>[]{Byte.TYPE};
                     byteFactoryMethod = componentClass.getMethod(NameMapper.mapMethodName("a", componentClass, params), params);
                     packetConstructor = packetClass.getConstructor(packetBaseClass, componentClass);
                     argType = componentClass;
                  } catch (Exception e4) {
                  }
               }
            }
         }
      }

      try {
         Class<?> playerClass = ReflectHelper.nmsClass(strings[3]);
         Class<?>[] noParams = new Class<?>[0];
         getHandleMethod = playerClass.getMethod(NameMapper.mapMethodName(strings[24], playerClass, noParams), noParams);
         Class<?> connectionClass = ReflectHelper.findClassAlt(strings[11], strings[25]);
         Class<?> handleClass = ReflectHelper.findClassAlt(strings[27], strings[15]);

         if(!skip && ServerVersion.isAtLeast(1, 17)) {
            connectionField = handleClass.getField(NameMapper.mapFieldName(handleClass, "b"));
         } else {
            connectionField = handleClass.getField(NameMapper.mapFieldName(handleClass, strings[18]));
         }

         lookup:
         {
            if(ServerVersion.isAtLeast(1, 18)) {
               Class<?>[] params = new Class<?>[]{ReflectHelper.findClassAlt(strings[6], strings[9])};
               sendPacketMethod = connectionClass.getMethod(NameMapper.mapMethodName("a", connectionClass, params), params);
               if(!skip) {
                  break lookup;
               }
            }

            Class<?>[] params = new Class<?>[]{ReflectHelper.findClassAlt(strings[0], strings[1])};
            sendPacketMethod = connectionClass.getMethod(NameMapper.mapMethodName(strings[7], connectionClass, params), params);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      initialized = true;
   }

   public static void sendChatMessage(Player player, String message) {
      initReflection();
      sendChatPacket(player, message);
   }

   private static void sendChatPacket(Player player, String message) {
      boolean skip = skipChecks;

      try {
         Object component = toComponentMethod.invoke(null, strings[2] + message + strings[21]);
         Object packet = null;

         if(!skip) {
            if(argType == UUID.class) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)2), player.getUniqueId());
            } else if(argType == Byte.TYPE) {
               packet = packetConstructor.newInstance(component, (byte)2);
            } else if(argType == Integer.TYPE) {
               packet = packetConstructor.newInstance(component, 2);
            } else if(argType == Boolean.TYPE) {
               packet = packetConstructor.newInstance(component, true);
            } else if(argType == componentClass) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)2));
            }
         } else if(argType == UUID.class) {
            packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)2));
         }

         if(packet != null) {
            sendPacket(player, packet);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      boolean skip = skipChecks;
      sendTitleCompat(player, Integer.valueOf(fadeIn), Integer.valueOf(stay), Integer.valueOf(fadeOut), title, subtitle);
      if(skip) {
         ++ConfigMessages.INSTANCE_DEPTH;
      }
   }

   private static void sendTitleCompat(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subtitle) {
      try {
         player.sendTitle(title, subtitle, fadeIn.intValue(), stay.intValue(), fadeOut.intValue());
      } catch (Throwable e) {
         player.sendTitle(title, subtitle);
      }
   }

   public static void sendPacket(Player player, Object packet) {
      initReflection();

      try {
         Object handle = getHandleMethod.invoke(player);
         Object connection = connectionField.get(handle);
         sendPacketMethod.invoke(connection, new Object[]{packet});
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void sendActionBar(Player player, String message) {
      boolean skip = skipChecks;
      initReflection();

      try {
         Object component = toComponentMethod.invoke(null, strings[19] + message + strings[16]);
         Object packet = null;

         if(!skip) {
            if(argType == UUID.class) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1), player.getUniqueId());
            } else if(argType == Byte.TYPE) {
               packet = packetConstructor.newInstance(component, (byte)1);
            } else if(argType == Integer.TYPE) {
               packet = packetConstructor.newInstance(component, 1);
            } else if(argType == Boolean.TYPE) {
               packet = packetConstructor.newInstance(component, true);
            } else if(argType == componentClass) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1));
            }
         } else if(argType == Byte.TYPE) {
            packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1));
         }

         if(packet != null) {
            sendPacket(player, packet);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void sendRawActionBar(Player player, String json) {
      boolean skip = skipChecks;
      initReflection();

      try {
         Object component = toComponentMethod.invoke(null, json);
         Object packet = null;

         if(!skip) {
            if(argType == UUID.class) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1), player.getUniqueId());
            } else if(argType == Byte.TYPE) {
               packet = packetConstructor.newInstance(component, (byte)1);
            } else if(argType == Integer.TYPE) {
               packet = packetConstructor.newInstance(component, 1);
            } else if(argType == Boolean.TYPE) {
               packet = packetConstructor.newInstance(component, true);
            } else if(argType == componentClass) {
               packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1));
            }
         } else if(argType == Byte.TYPE) {
            packet = packetConstructor.newInstance(component, byteFactoryMethod.invoke(null, (byte)1));
         }

         if(packet != null) {
            sendPacket(player, packet);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
