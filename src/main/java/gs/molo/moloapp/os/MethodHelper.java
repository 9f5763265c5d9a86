/*
 * Finds a declared method of an object from a name and argument values, and can run it later on a
 * handler's thread. For each class, getObjectMethods caches a table whose keys join the method
 * name with its parameter types. Primitive types are replaced by wrapper names from ClassTypeMap,
 * so a key built from boxed runtime arguments matches. getMethod takes the name from its caller,
 * and postInvoke hands the method to a MethodRunnable.
 */
package gs.molo.moloapp.os;

import android.os.Handler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

public class MethodHelper
{
    /**
     * Maps class name to method table. Each table is filled on the first lookup for that class and
     * never refreshed.
     */
    private Hashtable objectMap = new Hashtable();
    private HashMap classNameMap = ClassTypeMap.getTypeMap();
    
    private Method getObjectMethods(Object object, String methodName, Object... params)
    {
        System.out.println("getObjectMethods");
        
        Hashtable methodTable = null;
        String objectClassName = object.getClass().getName();
        
        if (!this.objectMap.containsKey(objectClassName))
        {
            System.out.println("objectMap.containsKey");
            
            methodTable = new Hashtable();
            
            // Only methods declared by the object's own class are indexed, not inherited ones.
            Method[] allMethods = object.getClass().getDeclaredMethods();
            
            for (int methodIndex = 0; methodIndex < allMethods.length; methodIndex++)
            {
                Method methodEle = allMethods[methodIndex];
                
                StringBuilder tmpString = new StringBuilder(methodEle.getName());
                
                Class[] aClass = methodEle.getParameterTypes();
                
                System.out.println("parameterTypes" + aClass.length);
                
                for (int classCount = 0; classCount < aClass.length; classCount++)
                {
                    tmpString.append(",");
                    
                    Class tmpClass = aClass[classCount];
                    String className = tmpClass.getName();
                    if (this.classNameMap.containsKey(className))
                    {
                        tmpString.append((String) this.classNameMap.get(className));
                    }
                    else
                    {
                        tmpString.append(className);
                    }
                }
                
                String tmpKey = tmpString.toString();
                System.out.println(tmpKey);
                
                // When two methods give the same key, such as foo(int) and foo(Integer), the first
                // one listed is kept.
                if (!methodTable.containsKey(tmpKey))
                {
                    methodTable.put(tmpKey, methodEle);
                }
            }
            
            this.objectMap.put(objectClassName, methodTable);
        }
        else
        {
            methodTable = (Hashtable) this.objectMap.get(objectClassName);
        }
        
        StringBuilder methodString = new StringBuilder(methodName);
        
        // Example: foo(int, String) is stored as "foo,java.lang.Integer,java.lang.String", and a
        // call with 5 and "x" builds the same key. Each param must be non-null. A null params
        // array looks up the bare name, which matches only a method with no parameters.
        if (params != null)
        {
            for (int count = 0; count < params.length; count++)
            {
                methodString.append(",");
                methodString.append(params[count].getClass().getName());
            }
        }
        
        // Returns null when no key matches.
        return (Method) methodTable.get(methodString.toString());
    }
    
    // looks up the calling method by its name and the runtime types of the given arguments
    public Method getMethod(Object object, Object... params)
    {
        // Frame 1 is the caller, so getMethod must be called directly from the method being looked
        // up.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        Method methodef1 = getObjectMethods(object, methodName, params);
        
        return methodef1;
    }
    
    public void postInvoke(Handler handler, Object object, Method method, Object... params)
    {
        MethodRunnable mr = new MethodRunnable(object, method, params);
        handler.post(mr);
    }
}
