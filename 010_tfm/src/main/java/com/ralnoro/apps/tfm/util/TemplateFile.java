package com.ralnoro.apps.tfm.util;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.util.Template;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.servlet.ServletContext;

/** TemplateFile is basically used to load template files and allow
    token (template variable) replacement of the file.

    TemplateFile is based upon <CODE>com.ralnoro.util.Template</CODE>
    See its javadoc page for more information.

*/
public class TemplateFile extends Template {

    public TemplateFile() {
        super();
    }

    public TemplateFile(Dictionary dict) {
        super(dict);
    }
    
    public static String getLocalizedFileName(ServletContext context,String str,String file,String lang,String ln) {
        // we need to test for this file:
        //   /root/str/lang/ln/file
        if(lang!=null && !("".equals(lang)) && ln!=null && !("".equals(ln))) {
            String path = context.getRealPath(str+"/"+lang+"/"+ln);
            File checkFile = new File(path,file);
            if(checkFile.exists()) return(checkFile.toString());
        }
        // we need to test for this file:
        //   /root/str/lang/file
        if(lang!=null && !("".equals(lang))) {
            String path = context.getRealPath(str+"/"+lang);
            File checkFile = new File(path,file);
            if(checkFile.exists()) return(checkFile.toString());
        }
        // we need to use this file
        //   /root/str/en/file
        String latestPath = context.getRealPath(str+"/"+"en");
        File checkLatestFile = new File(latestPath,file);
        return(checkLatestFile.toString());
    }


    public void setTemplate(File file) {
	try {
	    FileInputStream fis = new FileInputStream(file);
	    InputStreamReader isr = new InputStreamReader(fis);
	    setTemplate(isr);
	    isr.close();
	} catch (Exception e) {
	    System.out.println(e.toString());
	    e.printStackTrace();
	}
    }

    public void setTemplate(InputStreamReader ir) {
	try {
	    BufferedReader br = new BufferedReader(ir);
	    br.ready();
	    StringBuffer sb = new StringBuffer();
	    int i = br.read();
	    while (i != -1) {
		sb.append((char) i);
		i = br.read();
	    }
	    super.setTemplate(sb.toString());
	} catch (Exception e) {
	    System.out.println(e.toString());
	    e.printStackTrace();
	}
    }

    public void setTemplate(String uri) {
	try {
	    URL url = new URL(uri);
	    InputStreamReader isr = new InputStreamReader(url.openStream());
	    setTemplate(isr);
	    isr.close();
	} catch (Exception e) {
	    System.out.println(e.toString());
	    e.printStackTrace();
	}
    }

}
