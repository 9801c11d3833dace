/*
 * Stores the file named by the first argument as plain text in collection "examples", under a
 * fixed user and scope. It then prints the stored object's URI, name, type, length and content,
 * and the id found by looking it up by name.
 */
package org.cytato.application.framework.contentmanagement.content.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.cytato.application.framework.core.session.ASLSession;

/**
 * Stores the text file named on the command line, prints what the content manager says of it, and finds it again by name
 */
public class DigitalObjectExample {

    public static void main(String[] args) throws Exception {

        ASLSession session = new ASLSession("example", "/cytato/devVRE");
        // With no argument this fails with ArrayIndexOutOfBoundsException.
        File file = new File(args[0]);
        DigitalObject object;
        try (InputStream content = new FileInputStream(file)) {
            // The input stream is closed as soon as the object is created, so its content has to
            // be read during this call.
            object = DigitalObject.createNewDigitalObject("examples", content, file.getName(), session, "text/plain");
        }
        System.out.println("URI:       " + object.getDocumentURI());
        System.out.println("Name:      " + object.getName());
        System.out.println("Mime type: " + object.getMimeType());
        System.out.println("Length:    " + object.getLength());
        // The "\\A" delimiter makes next() return the whole stream as one token; an empty stream
        // would throw NoSuchElementException.
        System.out.println("Content:   " + new Scanner(object.getObject(""), "UTF-8").useDelimiter("\\A").next());
        System.out.println("Found by name: " + DigitalObject.FindObjectByName(file.getName(), "examples", session));
    }
}
