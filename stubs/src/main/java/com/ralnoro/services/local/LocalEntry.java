// Not a platform class: a file on the in-process content server.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalEntry implements EntryInterface {
    final LocalPlatform _platform;
    File _file;

    LocalEntry(LocalPlatform platform, File file) {
        _platform = platform;
        _file = file;
    }

    public String getName() {
        return _file.getName();
    }

    public boolean isDirectory() {
        return _file.isDirectory();
    }

    public InputStream getInputStream() throws RepositoryException {
        try {
            return new FileInputStream(_file);
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot read " + _file.getName(), e);
        }
    }

    public OutputStream getOutputStream() throws RepositoryException {
        try {
            return new FileOutputStream(_file);
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot write " + _file.getName(), e);
        }
    }

    public void delete() throws RepositoryException {
        try {
            LocalObject.deleteTree(_file);
            new LocalObject(_platform, _file).attributeFile().delete();
        } catch (ServiceException e) {
            throw new RepositoryException("Cannot delete " + _file.getName(), e);
        }
    }

    public void copyTo(com.ralnoro.report.repository.DirectoryInterface directory) throws RepositoryException {
        File target = new File(((LocalEntry) directory)._file, _file.getName());
        try {
            java.nio.file.Files.copy(_file.toPath(), target.toPath());
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot copy " + _file.getName() + " to " + directory, e);
        }
    }

    public void renameTo(String newName) throws RepositoryException {
        File target = new File(_file.getParentFile(), newName);
        if (target.exists() || !_file.renameTo(target)) {
            throw new RepositoryException("Cannot rename " + _file.getName() + " to " + newName);
        }
        _file = target;
    }

    public String toString() {
        return _file.toString();
    }
}
