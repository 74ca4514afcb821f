package app.compat;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressionHelper {
   public void addSuppressed(Throwable cause, Throwable exception) {
      try {
         Method addSuppressedMethod = ThrowableMethods.addSuppressedMethod;
         if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(cause, exception);
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public Random createDelegate() {
      return new FallbackThreadLocalRandom();
   }

   // Rethrows any throwable, checked or not, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class ThrowableMethods {
      public static final ThrowableMethods INSTANCE;
      public static final Method addSuppressedMethod;
      public static final Method getSuppressedMethod;

      static {
         Method getSuppressed = null;
         INSTANCE = new ThrowableMethods();
         Method[] throwableMethods = Throwable.class.getMethods();
         int length = throwableMethods.length;
         int i = 0;

         Method method;
         while(true) {
            if (i >= length) {
               method = null;
               break;
            }

            method = throwableMethods[i];
            boolean matches = false;
            if ("addSuppressed".equals(method.getName())) {
               Class[] parameterTypes = method.getParameterTypes();
               matches = Throwable.class.equals(ArraysKt.singleOrNull(parameterTypes));
            }

            if (matches) {
               break;
            }

            ++i;
         }

         addSuppressedMethod = method;
         i = 0;

         for(int count = throwableMethods.length; i < count; ++i) {
            method = throwableMethods[i];
            if ("getSuppressed".equals(method.getName())) {
               getSuppressed = method;
               break;
            }
         }

         getSuppressedMethod = getSuppressed;
      }
   }
}
