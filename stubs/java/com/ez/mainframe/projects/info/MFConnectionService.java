package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the EZSource repository server: one in-memory H2 database per project, made at first use from
 * &lt;repository&gt;/schema.sql and filled from &lt;repository&gt;/&lt;PROJECT&gt;.sql, and a read/write lock per project. The repository folder is the system
 * property ez.repository.dir (default stubs/repository).
 */
public class MFConnectionService implements IMFConnectionService {
	private final Map<String, IMFProjectHandler> handlers = new HashMap<>();

	public static Path repositoryDir() {
		return Paths.get(System.getProperty("ez.repository.dir", "stubs/repository"));
	}

	@Override
	public synchronized IMFProjectHandler getProjectHandler(String projectName, IProgressMonitor monitor) {
		return handlers.computeIfAbsent(projectName, ProjectHandler::new);
	}

	private static class ProjectHandler implements IMFProjectHandler {
		private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		private final Connection connection;

		ProjectHandler(String projectName) {
			try {
				connection = DriverManager.getConnection("jdbc:h2:mem:");
				for (String script : new String[] { "schema.sql", projectName + ".sql" }) {
					connection.createStatement().execute("RUNSCRIPT FROM '" + repositoryDir().resolve(script) + "' CHARSET 'UTF-8'");
				}
				connection.setAutoCommit(false);
			} catch (SQLException e) {
				throw new IllegalStateException("cannot open the repository of " + projectName, e);
			}
		}

		@Override
		public void executeWithLock(IMFProjectHandler handler, IMFRunnable runnable, LockType lockType, IProgressMonitor monitor)
				throws InterruptedException, ExecutionException {
			Lock l = lock(lockType);
			l.lockInterruptibly();
			try {
				run(runnable, monitor);
			} finally {
				l.unlock();
			}
		}

		@Override
		public boolean tryExecuteWithLock(IMFRunnable runnable, LockType lockType, IProgressMonitor monitor) throws ExecutionException {
			Lock l = lock(lockType);
			if (!l.tryLock()) {
				return false;
			}
			try {
				run(runnable, monitor);
				return true;
			} finally {
				l.unlock();
			}
		}

		private Lock lock(LockType lockType) {
			return lockType == LockType.Exclusive ? lock.writeLock() : lock.readLock();
		}

		/** Runs the work in one transaction: all of it is kept, or none of it. */
		private synchronized void run(IMFRunnable runnable, IProgressMonitor monitor) throws ExecutionException {
			try {
				runnable.run(new EZSourceConnection(connection), monitor);
				connection.commit();
			} catch (RuntimeException | SQLException e) {
				try {
					connection.rollback();
				} catch (SQLException rollbackFailure) {
					e.addSuppressed(rollbackFailure);
				}
				throw new ExecutionException(e);
			}
		}
	}
}
