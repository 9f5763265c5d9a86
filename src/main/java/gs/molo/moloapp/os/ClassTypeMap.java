/*
 * Builds, once, a map from each primitive type name to the name of its wrapper class.
 * typeMapMethod reads its own parameter types by reflection and pairs them in order with the
 * runtime classes of the values passed to it, which autoboxing has turned into wrappers.
 * getTypeMap caches the result in typeMap.
 */
package gs.molo.moloapp.os;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassTypeMap
{
    /**
     * Null until the first getTypeMap call.
     */
    public static HashMap typeMap = null;
    
    /**
     * Pairs paramTypes[i] with the class name of types[i], so paramTypes must be at least as long
     * as types. Example: key "int" gets "java.lang.Integer".
     */
    private static HashMap addToMap(String[] paramTypes, Object... types)
    {
        HashMap map = new HashMap();
        for (int i = 0; i < types.length; i++)
        {
            String[] str = paramTypes;
            String key = str[i];
            
            Object obj = types[i];
            String type = obj.getClass().getName();
            
            map.put(key, type);
        }
        
        return map;
    }
    
    public static HashMap getTypeMap()
    {
        if (typeMap == null)
        {
            typeMap = typeMapMethod(true, (byte)0, (char)0, (short)0, 0, 0.0f, 0.0, 0L);
        }
        
        return typeMap;
    }

    // maps each primitive parameter type name of this method to the name of its boxed class
    private static HashMap typeMapMethod(boolean boolValue, byte byteValue, char charValue, short shortValue, int intValue, float floatValue, double doubleValue, long longValue)
    {
        Method[] allMethods = ClassTypeMap.class.getDeclaredMethods();
        
        // Frame 0 of a new Throwable is this method itself, so tmpName is its own name.
        String tmpName = new Throwable().getStackTrace()[0].getMethodName();
        
        String[] typeName = null;
        
        for (int methodIndex = 0; methodIndex < allMethods.length; methodIndex++)
        {
            Method methodEle = allMethods[methodIndex];
            // Every declared method with that name is matched. Only one exists here, so typeName
            // ends up holding its eight parameter type names.
            if (methodEle.getName().equals(tmpName))
            {
                Class[] cla = methodEle.getParameterTypes();
                typeName = new String[cla.length];
                
                for (int idx = 0; idx < cla.length; idx++)
                {
                    Class c = cla[idx];
                    typeName[idx] = c.getName();
                }
            }
        }
        
        return addToMap(typeName, boolValue, byteValue, charValue, shortValue, intValue, floatValue, doubleValue, longValue);
    }
}
