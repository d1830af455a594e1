/*
 * Saves and restores the current stop list and route settings through a RouteContainer serialized
 * into the app's cache directory. writeFile fills espo's container from espo's state and the stop
 * list this object holds, then writes it. readFile deserializes the container, rebuilds StopBeans,
 * and writes the stops, route id, direction mode and optimize flag back into espo, running
 * optimization when the route was optimized. Both methods do nothing on devices whose memory class
 * is under minMemoryClass. Read and write errors are caught.
 */
package com.velvolio.util.file;

import android.app.Activity;
import android.app.ActivityManager;

import com.velvolio.EspoApplication;
import com.velvolio.bean.StopBean;
import com.velvolio.bean.StopBeanList;
import com.velvolio.util.Direction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StopListFile
{
    private Activity context;
    private EspoApplication espo;
    private StopBeanList sbl;
    /**
     * In megabytes, compared with ActivityManager.getMemoryClass().
     */
    public static final int minMemoryClass = 32;
    private int memoryClass;

    public StopListFile ( Activity context, EspoApplication espo, StopBeanList sbl )
    {
        this.context = context;
        this.espo = espo;
        this.sbl = sbl;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo ( );
        ActivityManager am = ( ActivityManager ) context.getSystemService ( context.ACTIVITY_SERVICE );
        // Read once here; both file methods test it.
        memoryClass = am.getMemoryClass ( );
        am.getMemoryInfo ( mi );
    }

    public Activity getContext ( )
    {
        return context;
    }

    public void setContext ( Activity context )
    {
        this.context = context;
    }

    public StopBeanList getSbl ( )
    {
        return sbl;
    }

    public void setSbl ( StopBeanList sbl )
    {
        this.sbl = sbl;
    }

    public EspoApplication getEspo ( )
    {
        return espo;
    }

    public void setEspo ( EspoApplication espo )
    {
        this.espo = espo;
    }

    public void writeFile ( String fileName )
    {
        if ( memoryClass >= minMemoryClass )
        {
            // espo's own container is filled in place, so it keeps the values of the last write.
            RouteContainer rc = espo.getRouteContainer ( );
            rc.setOptimize ( espo.isOptimize ( ) );
            rc.setDirectionMode ( espo.getDirectionMode ( ) );
            rc.setStopBeanList ( sbl );
            rc.setRouteId ( espo.getRouteId ( ) );
            // Long direction strings are chunked by RouteContainer.setDirectionList.
            rc.setDirectionList ( espo.getDirectionList ( ) );
            File cacheDir = context.getBaseContext ( ).getCacheDir ( );
            File f = new File ( cacheDir, fileName );
            try
            {
                FileOutputStream out = new FileOutputStream ( f );
                ObjectOutputStream oos = new ObjectOutputStream ( out );
                // The whole container, including every chunk, is written with Java serialization.
                oos.writeObject ( rc );
                out.flush ( );
                out.close ( );
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace ( );
            }
            catch (IOException e)
            {
                e.printStackTrace ( );
            }
        }
    }

    public void readFile ( String fileName )
    {
        if ( memoryClass >= minMemoryClass )
        {
            // This local list shadows the field; reading never touches the field.
            StopBeanList sbl = null;
            RouteContainer rc = null;
            try
            {
                File cacheDir = context.getCacheDir ( );
                File f = new File ( cacheDir, fileName );
                FileInputStream fis;
                fis = new FileInputStream ( f );
                // The file is closed even when its content cannot be read.
                try
                {
                    ObjectInputStream ois = new ObjectInputStream ( fis );
                    rc = ( RouteContainer )ois.readObject ( );
                    ois.close ( );
                }
                finally
                {
                    fis.close ( );
                }
            }
            catch (Exception e1)
            {
                // a missing or unreadable cache file leaves rc null
            }
            // A missing container or stop list leaves sbl null, so espo is left unchanged.
            if ( rc != null )
            if ( rc.getStopBeanList ( ) != null )
            {
                String[] sbList = rc.getStopBeanList ( );
                // Saved directions are restored only when espo asks for the route to be rebuilt.
                if ( espo.isRebuildRoute ( ) )
                {
                    if ( rc.getDirectionList ( ) != null )
                    {
                        espo.setDirectionList ( rc.getDirectionList ( ) );
                    }
                }
                sbl = new StopBeanList ( );
                for ( String data : sbList )
                {
                    StopBean sb = new StopBean ( );
                    sb.importData ( data );
                    sbl.add ( sb );
                }
                // The optimize flag and mode travel on the rebuilt list and are applied to espo
                // below.
                sbl.setOptimize ( rc.isOptimize ( ) );
                sbl.setDirectionMode ( rc.getDirectionMode ( ) );
            }
            if ( sbl != null )
            {

                espo.setSelectedList ( sbl );
                // rc is non-null here, since sbl is set only after a container was read.
                espo.setRouteId ( rc.getRouteId ( ) );
                // A null or empty saved mode falls back to "driving".
                if ( sbl.getDirectionMode ( ) != null )
                {
                    if ( ! sbl.getDirectionMode ( ).equals ( "" ) )
                    {
                        espo.setDirectionMode ( sbl.getDirectionMode ( ) );
                    }
                    else
                    {
                        espo.setDirectionMode ( "driving" );
                    }
                }
                else
                {
                    espo.setDirectionMode ( "driving" );
                }
                // An optimized route re-runs Direction.optimizeDirection; otherwise only the flag
                // is cleared.
                if ( sbl.isOptimize ( ) )
                {
                    espo.setOptimize ( true );
                    Direction.optimizeDirection ( espo, context, true );
                }
                else
                {
                    espo.setOptimize ( false );
                }
            }
        }
    }
}
