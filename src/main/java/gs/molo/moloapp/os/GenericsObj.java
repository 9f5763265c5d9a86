/*
 * convertObj returns the stored tmpObj whatever arguments it gets.
 */
package gs.molo.moloapp.os;

public class GenericsObj
{
    public Object tmpObj;
    
    public Object convertObj(Object source, Class cla)
    {
        return tmpObj;
    }
}
