/*
 * Builds storage paths for per-person files, mo cards, mo points, emotion images and pasted
 * photos. Each path joins DataManager.userDataDir, AppConfig.otpCode or AppConfig.phoneNumber with
 * fixed folder names and keys. moveFile moves files between folders. Most methods only build
 * strings; getPhotoPasteImagePath and moveFile also create folders.
 */
package gs.molo.moloapp.os;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.app.util.AppConfig;

public class FileUtils
{
    /**
     * Joins AppConfig.otpCode and emotionPath with no separator between them, then adds "/" and
     * the file name.
     */
    public static String getEmotionImagePath(String emotionPath, String emotionFileName)
    {
        return AppConfig.otpCode + emotionPath + "/" + emotionFileName;
    }
    
    /**
     * Person files, images, thumbnails and videos all resolve to userDataDir + "person/" + key +
     * "/" + name. The same key and name therefore give the same path from any of these methods.
     */
    public static String getFilePath(long personKey, long fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    /**
     * Returns null unless extraInfo implements both IFileMsgExtra and MsgImgTypeInterface. The
     * folder comes from getDestinationDirectory and the name from getPngName.
     */
    public static String getFilePath(MsgRecord oi)
    {
        String filePath = null;
        
        IFileMsgExtra iFileMsgExtra = null;
        if (oi.extraInfo instanceof IFileMsgExtra)
        {
            iFileMsgExtra = (IFileMsgExtra) oi.extraInfo;
        }
        
        MsgImgTypeInterface msgImgTypeInterface = null;
        if (oi.extraInfo instanceof MsgImgTypeInterface)
        {
            msgImgTypeInterface = (MsgImgTypeInterface) oi.extraInfo;
        }
        
        if (iFileMsgExtra != null && msgImgTypeInterface != null)
        {
            filePath = DataManager.userDataDir + "person/" + iFileMsgExtra.getDestinationDirectory() + "/" + msgImgTypeInterface.getPngName();
        }
        
        return filePath;
    }
    
    public static String getImagePath(long personKey, long fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    public static String getImagePath(long personKey, String fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    public static String getImagePath(String personKey, String fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    /**
     * Passing -1 yields the card's folder path, ending in "/".
     */
    public static String getMoCardPath(String cardKey)
    {
        return getMoCardPath(cardKey, Long.valueOf(-1L));
    }
    
    /**
     * fileName must not be null, since it is unboxed. Any value of 0 or less leaves the name out.
     * Example: card "abc" with 5 gives userDataDir + "moCard/card/abc/5", and with 0 gives
     * userDataDir + "moCard/card/abc/".
     */
    public static String getMoCardPath(String cardKey, Long fileName)
    {
        StringBuilder builder = new StringBuilder().append(DataManager.userDataDir).append("moCard/card/").append(cardKey).append("/");
        return builder.append(fileName.longValue() <= 0L ? "" : fileName).toString();
    }
    
    public static String getMoIconPath(String iconName)
    {
        return DataManager.userDataDir + "moCard/icon/" + iconName;
    }
    
    public static String getMoPointPath(String pointKey)
    {
        return getMoPointPath(pointKey, Long.valueOf(-1L));
    }
    
    /**
     * Same rule as getMoCardPath, under "moCard/point/".
     */
    public static String getMoPointPath(String pointKey, Long fileName)
    {
        StringBuilder builder = new StringBuilder().append(DataManager.userDataDir).append("moCard/point/").append(pointKey).append("/");
        return builder.append(fileName.longValue() <= 0L ? "" : fileName).toString();
    }
    
    /**
     * Creates the folder AppConfig.phoneNumber + folderName if it is missing, but not the file
     * itself.
     */
    public static String getPhotoPasteImagePath(String folderName, long photoName)
    {
        File folder = new File(AppConfig.phoneNumber + folderName);
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        return AppConfig.phoneNumber + folderName + "/" + photoName;
    }
    
    public static String getThumbnailPath(long personKey, long fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    public static String getVideoPath(long personKey, long fileName)
    {
        return DataManager.userDataDir + "person/" + personKey + "/" + fileName;
    }
    
    /**
     * Moves oldPath into the folder newPath, keeping its name and creating the folder if needed.
     * It returns false without changes when the source is missing or already sits at that
     * destination. Otherwise it returns the result of renameTo.
     */
    public static boolean moveFile(String oldPath, String newPath)
    {
        boolean status = false;
        
        File f1 = new File(oldPath);
        
        File f2 = new File(newPath + "/" + f1.getName());
        
        if (f1.exists() && !f2.getAbsolutePath().equals(f1.getAbsolutePath()))
        {
            File file = new File(newPath);
            if(!file.exists())
            {
                file.mkdirs();
            }
            String path = newPath + File.separator + f1.getName();
            status = f1.renameTo(new File(path));
        }
        return status;
    }
    
}
