/*
 * Accumulates upload and download traffic in bytes, plus upload and download file counts. The
 * counting and accessor methods are synchronized, so totals committed from several threads add up
 * without loss. Callers feed it HTTP requests and responses, whose request line, header and entity
 * sizes are measured, or feed it raw byte and file counts. The getters and copy() read the totals.
 * POST requests and responses for one fixed report URI are left out of the tallies.
 */
package com.cn21.ecloud.bean;

import com.cn21.common.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class DataFlowBean
{
    //上传流量
    private long upSize = 0;
    //下行流量
    private long downSize = 0;
    //上传个数
    private long upFileCount = 0;
    //下载个数
    private long downFileCount = 0;
    //http请求信息
    public Map<String, List<String>> properties = new HashMap<String, List<String>>();

    public DataFlowBean()
    {
    }

    public DataFlowBean( long upSize, long downSize, long upFileCount, long downFileCount )
    {
        this.upSize = upSize;
        this.downSize = downSize;
        this.upFileCount = upFileCount;
        this.downFileCount = downFileCount;
    }

    /**
     * A GET is counted as the UTF-8 byte length of its request line plus the text form of each
     * header. HttpGet carries no entity, so nothing else is added. Every Java platform must
     * support UTF-8, so the catch is not reached in practice.
     */
    public synchronized void commitHttpRequest( HttpGet httpGet )
    {


        try {
            //requestLine
            upSize += httpGet.getRequestLine().toString().getBytes("UTF-8").length;
            //header
            HeaderIterator headerIterator =  httpGet.headerIterator();
            while ( headerIterator.hasNext() )
            {
                Object header = headerIterator.next();
                upSize += header.toString().getBytes("UTF-8").length;
                System.out.print(header.toString());
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public synchronized void commitHttpRequest( HttpPost httpPost )
    {
        // Requests to this one fixed URI are skipped entirely, so posting to it never adds to
        // upSize.
        if (!httpPost
                .getURI().toString()
                .equals("http://report.example/dataflowReport.action"))
        {
            try
            {
                //requestLine
                RequestLine requestLine = httpPost.getRequestLine();
                if ( requestLine != null )
                {
                    upSize += requestLine.toString().getBytes("UTF-8").length;
                }
                //header
                HeaderIterator headerIterator =  httpPost.headerIterator();
                while ( headerIterator.hasNext() )
                {
                    Object header = headerIterator.next();
                    upSize += header.toString().getBytes("UTF-8").length;
                    System.out.print(header.toString());
                }

                //message body length
                HttpEntity httpEntity =  httpPost.getEntity();
                // getContentLength returns a negative number when the length is unknown, and that
                // value is added as is. A 1024-byte body adds exactly 1024.
                if ( httpEntity != null )
                {
                    upSize += httpEntity.getContentLength();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void commitHttpResponse( HttpRequestBase httpRequestBase, HttpResponse httpResponse )
    {
        // The response is matched by its request's URI, so replies from the fixed URI are skipped
        // just like the POST that asked for them.
        if (!httpRequestBase.getURI().toString()
                .equals("http://report.example/dataflowReport.action"))
        {
            //header
            HeaderIterator headerIterator =  httpResponse.headerIterator();
            while ( headerIterator.hasNext() )
            {
                // The try sits inside the loop, so an encoding failure skips only that one
                // header's bytes.
                try
                {
                    downSize += headerIterator.next().toString().getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            //message body length
            HttpEntity httpEntity =  httpResponse.getEntity();
            if ( httpEntity != null )
            {
                downSize += httpEntity.getContentLength();
            }
        }
    }

    /**
     * For each request property, adds the UTF-8 length of the key plus the text form of its value
     * list to downSize. Key Range with value [bytes=0-] gives 5 + 10 = 15 bytes.
     * getRequestProperties throws IllegalStateException once the connection is open; the outer
     * catch absorbs it and nothing is added.
     */
    public synchronized void commitHttpRequest( HttpURLConnection httpURLConnection )
    {
        Logger2.verbose( "size1", downSize +"" );
        try
        {
            // Replaces the public properties map with this connection's, so it holds only the
            // properties seen last.
            properties= httpURLConnection.getRequestProperties();
            for ( Map.Entry<String, List<String>> property : properties.entrySet() )
            {
                // A property whose encoding fails contributes zero rather than stopping the loop.
                long count2 = 0;
                try {
                    count2 = property.getKey().toString().getBytes("UTF-8").length+property.getValue().toString().getBytes("UTF-8").length;

                    Logger2.verbose( "tag", property.getKey()+"/"+property.getValue() );
                } catch (UnsupportedEncodingException e) {
                }

                downSize += count2;

            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Logger2.verbose( "size1", e +"" );
        }

        Logger2.verbose( "size1", downSize +"" );
    }

    /**
     * Measures the same way as the overload above but adds to upSize. Call it before the
     * connection opens, or the properties cannot be read.
     */
    public synchronized void commitUpHttpRequest( HttpURLConnection httpURLConnection )
    {
        Logger2.verbose( "size1", upSize +"" );
        try
        {
            properties= httpURLConnection.getRequestProperties();
            for ( Map.Entry<String, List<String>> property : properties.entrySet() )
            {
                long count2 = 0;
                try {
                    count2 = property.getKey().toString().getBytes("UTF-8").length+property.getValue().toString().getBytes("UTF-8").length;

                    Logger2.verbose( "tag", property.getKey()+"/"+property.getValue() );
                } catch (UnsupportedEncodingException e) {
                }

                upSize += count2;

            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Logger2.verbose( "size1", e +"" );
        }

        Logger2.verbose( "size1", upSize +"" );
    }

    /**
     * Adds an already measured count with no check, so a negative value lowers the total.
     */
    public synchronized void commitDownloadBytes( long downloadBytes )
    {
        downSize += downloadBytes;

    }

    public synchronized void commitUploadBytes( long uploadBytes )
    {
        upSize += uploadBytes;

    }

    /**
     * Same effect on downSize as commitDownloadBytes, plus a log of the new total.
     */
    public synchronized void commitFileEntryBytes( long downloadFileEntryBytes )
    {
        downSize += downloadFileEntryBytes;
        Logger2.verbose( "size", downSize +"" );
    }

    public synchronized void commitUpFileEntryBytes( long uploadFileEntryBytes )
    {
        upSize += uploadFileEntryBytes;
        Logger2.verbose( "size", upSize +"" );
    }
    /**
     * The int argument is widened to long before it is added, so the total can grow past the int
     * range.
     */
    public synchronized void commitUpFileCount( int uploadFileCount )
    {
        upFileCount += uploadFileCount;
    }
    public synchronized void commitDownFileCount( int downloadFileCount )
    {
        downFileCount += downloadFileCount;
    }

    public synchronized void setUpSize( long upSize )
    {
        this.upSize = upSize;
    }

    public synchronized long getUpSize()
    {
        return upSize;
    }

    public synchronized void setDownSize( long downSize )
    {
        this.downSize = downSize;
    }

    public synchronized long getDownSize()
    {
        return downSize;
    }

    public synchronized void setUploadFileCount ( long upFileCount )
    {
        this.upFileCount = upFileCount;
    }

    public synchronized long getUpFileCount(  )
    {
        return upFileCount;
    }

    public synchronized void setDownFileCount ( long downFileCount )
    {
        this.downFileCount = downFileCount;
    }

    public synchronized long getDownFileCount(  )
    {
        return downFileCount;
    }

    /**
     * Returns a new bean holding the four counters as read now, so later commits to this one leave
     * it unchanged. Its properties map starts empty.
     */
    public DataFlowBean copy()
    {
        DataFlowBean dataFlowBean = new DataFlowBean();
        dataFlowBean.upSize = this.upSize;
        dataFlowBean.downSize = this.downSize;
        dataFlowBean.upFileCount = this.upFileCount;
        dataFlowBean.downFileCount = this.downFileCount;
        return dataFlowBean;
    }
}
