/*
 * Appends one timestamped, pipe-separated line per content retrieval to a single file in the JVM's
 * temporary directory. Callers obtain the one shared instance through getAccessLogger. They pass
 * the user, the scope and an entry, and the entry supplies the last two fields.
 */
package org.cytato.application.framework.accesslogger.library.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cytato.application.framework.accesslogger.model.ContentRetrievalLogEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Appends one line per entry to the access log file
 */
public class AccessLogger {

    private static final Logger logger = LoggerFactory.getLogger(AccessLogger.class);

    /**
     * The field is public so that readers such as the tests can open the file. FileWriter in
     * append mode creates the file on the first write if it is missing.
     */
    public static final File LOG_FILE = new File(System.getProperty("java.io.tmpdir"), "cytato-accesslog.log");

    private static final AccessLogger accessLogger = new AccessLogger();

    public static AccessLogger getAccessLogger() {

        return accessLogger;
    }

    /**
     * The method is synchronized so concurrent callers in this JVM open, write and close the file
     * one at a time and their lines never interleave. An IOException is logged and swallowed, so
     * the retrieval goes on without its log line.
     */
    public synchronized void logEntry(String user, String scope, ContentRetrievalLogEntry entry) {

        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (Writer writer = new FileWriter(LOG_FILE, true)) {
            writer.write(date + " | " + user + " | " + scope + " | " + entry.getType() + " | " + entry.getMessage() + System.lineSeparator());
        } catch (IOException e) {
            logger.error("Failed to write the access log entry", e);
        }
    }
}
