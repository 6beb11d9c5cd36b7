package app.logging;

import app.factory.TimestampedFormatter;
import app.process.FileUtils;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;

import java.util.Set;

/**
 * Builds a rotating file logger written off the calling thread: a BasicFileLogger for
 * "<usr>_<name>.txt", rotated by LogArchiver, guarded by SafeLogNode and made async by
 * DelegatingFileLogger. The enricher, formatter and intent filter land on the BasicFileLogger.
 */
public final class AsyncFileLoggerFactory {

    public static LogNode create(UserDataSource user, FileUtils fileUtils, String name, double maxSize, int maxFiles, ContentsMapperInterface enricher, TimestampedFormatter formatter, Set intents) {
        BasicFileLogger file = new BasicFileLogger(user, fileUtils, name, false);
        DelegatingFileLogger logger = new DelegatingFileLogger(new SafeLogNode(new LogArchiver(user, fileUtils, file, maxSize, maxFiles)));
        logger.getTargets().add(enricher);
        logger.setFormatter(formatter);
        logger.getFilters().add(new ItemFilter(0, intents));
        return logger;
    }
}
