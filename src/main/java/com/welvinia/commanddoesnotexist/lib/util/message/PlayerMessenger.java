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
      String data = "";
      int dataLength = "".length();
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

                        data = "";
                        dataLength = "".length();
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
         toComponentMethod = converterClass.getMethod(NameMapper.mapMethodName("", converterClass, params), params);
      } catch (Exception e) {
         try {
            Class<?> fallbackClass = ReflectHelper.findClass(strings[12]);
            Class<?>[] params = new Class<?>[]{String.class};
            toComponentMethod = fallbackClass.getMethod(NameMapper.mapMethodName("", fallbackClass, params), params);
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
      }

      // The packet constructor's second argument differs between server versions
      try {
         componentClass = ReflectHelper.findClassAlt(strings[4], strings[10]);
         Class<?> factoryOwner = componentClass;
         Class<?>[] params = new Class<?>[]{Byte.TYPE};
         byteFactoryMethod = factoryOwner.getMethod(NameMapper.mapMethodName("", factoryOwner, params), params);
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
                     Class<?> factoryOwner = componentClass;
                     Class<?>[] params = new Class<?>[]{Byte.TYPE};
                     byteFactoryMethod = factoryOwner.getMethod(NameMapper.mapMethodName("", factoryOwner, params), params);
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
            connectionField = handleClass.getField(NameMapper.mapFieldName(handleClass, ""));
         } else {
            connectionField = handleClass.getField(NameMapper.mapFieldName(handleClass, strings[18]));
         }

         lookup:
         {
            if(ServerVersion.isAtLeast(1, 18)) {
               Class<?>[] params = new Class<?>[]{ReflectHelper.findClassAlt(strings[6], strings[9])};
               sendPacketMethod = connectionClass.getMethod(NameMapper.mapMethodName("", connectionClass, params), params);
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
         // Failures are silently ignored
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
            if(argType == Byte.TYPE) {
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
            if(argType == Byte.TYPE) {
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
