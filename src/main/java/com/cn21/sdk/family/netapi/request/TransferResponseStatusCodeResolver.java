/*
 * Status code resolver that handles code 601 itself and passes every other code to
 * DefaultStatusCodeResolver. On 601 it parses the body with HttpStatus601Analysis and always
 * throws: a FamilyResponseException with waiting_time in its bundle when parsing succeeded, or one
 * with the parsed error code and message when it did not. SneakyThrows lets the checked exception
 * leave a method that does not declare it.
 */
package com.cn21.sdk.family.netapi.request;

import android.os.Bundle;

import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.HttpStatus601Analysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;

import java.io.InputStream;

import lombok.SneakyThrows;

public class TransferResponseStatusCodeResolver extends DefaultStatusCodeResolver {
    @Override
    @SneakyThrows
    public boolean handleStatusCode(int statusCode, InputStream is, boolean bThrowException) {
        // 601: the server is busy; the response tells how long to wait before retrying
        if (statusCode == 601) {
            HttpStatus601Analysis serverTimeAnalysis = new HttpStatus601Analysis();
            Analysis.parser(serverTimeAnalysis, is);
            if(serverTimeAnalysis.succeeded()){
                // Stays -1 when the parsed result has no message, so the bundle always holds a
                // waiting_time entry.
                long waitingTime = -1;
                if(serverTimeAnalysis.message != null){
                    waitingTime = serverTimeAnalysis.message.waitingTime;
                }
                FamilyResponseException fe =  new FamilyResponseException("need waiting",statusCode);
                Bundle extras = fe.getBundle();
                extras.putLong("waiting_time", waitingTime);
                throw fe;
            }else{
                throw new FamilyResponseException(serverTimeAnalysis._error._code,
                        serverTimeAnalysis._error._message);
            }
        } else {
            // Any other code, and the bThrowException flag, go unchanged to the parent.
            return super.handleStatusCode(statusCode, is, bThrowException);
        }
    }
}
