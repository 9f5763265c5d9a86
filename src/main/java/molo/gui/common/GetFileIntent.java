/*
 * Lets the user browse external storage and pick a file or a directory. onCreate reads the mode
 * from the intent's GetFlag extra and lists the storage root. listDirectory rebuilds the parallel
 * name and path lists and binds them to the list view through a new adapter and click listener.
 * Back navigation reuses the parent entry to climb one level at a time until the root is reached.
 */
package molo.gui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.appr.R;

public class GetFileIntent extends Activity
{
	private EditText pathField;
	private ListView fileList;
	
	String fileMode;
	String extraText;
	/**
	 * Parallel lists: the name at index i belongs to the path at index i, and both are replaced,
	 * not cleared, on each listDirectory call.
	 */
	List entryNames = null;
    List entryPaths = null;
    
    /**
     * Navigation floor: no parent entry is added for this path, so pressing back at the root falls
     * through to the default behaviour.
     */
    private String rootPath=Environment.getExternalStorageDirectory().toString();
    
    Activity self = this;
    
    DialogInterface.OnClickListener okListener = new GetFileOkListener(this);
    
    DialogInterface.OnClickListener cancelListener = new GetFileCancelListener(this);
    
    final void listDirectory (String path)
    {
        pathField.setText(path);

        entryNames = new ArrayList();
        entryPaths = new ArrayList();

        File f= new File(path);
        File[] files = f.listFiles();
        if (files == null)
            files = new File[0];
    
        // "b2" marks the entry that leads to the parent directory
        if (!path.equals(rootPath))
            {
            entryNames.add("b2");
            entryPaths.add(f.getParent());
            }

        // listFiles returns null for an unreadable or missing directory, which is treated as an
        // empty listing.
        for (int i=0; i<files.length; i++)
           {
           File nextEntry = files[i];
           // Only the two mode strings list anything; with any other value the listing holds at
           // most the parent entry.
           if (fileMode.equals("GetDirectory"))
               {
               if(nextEntry.isDirectory())
                   {
                   entryNames.add(nextEntry.getName());
               	 entryPaths.add(nextEntry.getPath());
              	 }
               }
           else if (fileMode.equals("GetFile"))

              {
              entryNames.add(nextEntry.getName());
	          entryPaths.add(nextEntry.getPath());
                }
           }	
    
        FileListAdapter fileListAdapter = new FileListAdapter(self,entryNames, entryPaths);
        fileList.setAdapter(fileListAdapter);
        fileList.setOnItemClickListener(new FileItemClickListener(this));
    }
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		if(!entryNames.isEmpty() && entryNames.get(0).equals("b2"))
			listDirectory((String) entryPaths.get(0));
		else 
			super.onBackPressed();
	}

    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getfile);
        
        fileList=(ListView)findViewById(R.id.list);
        pathField=(EditText)findViewById(R.id.et_FilePath);
        // The intent must carry extras with a GetFlag string, since listDirectory compares it
        // against the mode names.
        fileMode = getIntent().getExtras().getString("GetFlag");
        listDirectory(rootPath);
    }
    
}
