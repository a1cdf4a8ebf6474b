/*
 * File helpers. mergeFiles concatenates source files into one destination through a
 * SequenceInputStream wrapped as an NIO channel. readStreamToBytes drains a caller's stream into a
 * byte array and closes it. writeTextToFile creates missing parent directories and the file before
 * writing text. IOExceptions are printed and answered with false or null rather than thrown.
 */
package com.lanlerix.sdk.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件操作工具类
 * 提供文件合并、流读取等常用文件操作方法
 */
public class FileUtils {

    /**
     * 合并多个文件到一个目标文件
     * 使用 NIO Channel 合并
     * 
     * @param destinationPath 目标文件路径
     * @param paths 要合并的文件路径列表
     * @return 是否合并成功
     */

    public static boolean mergeFiles(String destinationPath, List<String> paths) {
        File destinationFile = new File(destinationPath);
        FileOutputStream destinationFileOutputStream = null;
        FileChannel outputChannel = null;
        LinkedList list = new LinkedList();
        try {
            // 如果目标文件不存在，创建新文件
            if (!destinationFile.exists()) {
                // The destination is then opened without append, so any existing content is
                // truncated before the sources are even checked.
                destinationFile.createNewFile();
            }
            
            // 打开目标文件的输出流和文件通道
            destinationFileOutputStream = new FileOutputStream(destinationPath);
            outputChannel = destinationFileOutputStream.getChannel();

            // 验证所有源文件都存在，并收集输入流
            for (String string : paths) {
                // Every path is checked before any byte is copied; the first missing path closes
                // the inputs opened so far and returns false, leaving the destination truncated
                // and empty.
                if (!new File(string).exists()) {
                    // 如果某个文件不存在，关闭所有已打开的输入流
                    for (Object object : list) {
                        FileInputStream fis = (FileInputStream) object;
                        fis.close();
                    }
                    list.clear();
                    return false;
                }
                // 打开源文件的输入流并添加到列表
                FileInputStream fileInputStream = new FileInputStream(string);
                list.add(fileInputStream);
            }
            
            // 使用 SequenceInputStream 将多个输入流合并为一个
            Enumeration elements = Collections.enumeration(list);
            // The sources are read in list order, and each one is closed as it reaches its end, so
            // the output is their plain concatenation; an empty paths list leaves an empty
            // destination and returns true.
            SequenceInputStream sequenceInputStream = new SequenceInputStream(elements);
            // 创建合并后的可读字节通道
            ReadableByteChannel inputChannel = Channels.newChannel(sequenceInputStream);
            // 分配 8196 字节的缓冲区
            ByteBuffer byteBuffer = ByteBuffer.allocate(8196);
            // 循环读取并写入，直到读取完所有数据
            while (true) {
                // flip exposes the bytes just read, and write may not drain all of them; compact
                // moves any unwritten remainder to the front for the next round, so no bytes are
                // dropped.
                if (inputChannel.read(byteBuffer) != -1) {
                    // 切换为读取模式
                    ((Buffer) byteBuffer).flip();
                    // 写入目标文件
                    outputChannel.write(byteBuffer);
                    // 压缩缓冲区，准备下一次读取
                    byteBuffer.compact();
                } else {
                    break; // 读取完成
                }
            }
            // 关闭输入通道和输入流
            inputChannel.close();
            sequenceInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error each collected input is closed individually and false is returned,
            // and the finally block still closes the output channel and stream.
            for (Object object : list) {
                try {
                    ((FileInputStream) object).close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return false;
        } finally {
            // 确保在 finally 块中关闭所有资源
            try {
                if (outputChannel != null) {
                    outputChannel.close();
                }
                if (destinationFileOutputStream != null) {
                    destinationFileOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 将 InputStream 的内容读取为字节数组
     * 
     * @param inputStream 输入流
     * @return 包含流内容的字节数组，如果读取失败返回 null
     */
    public static byte[] readStreamToBytes(InputStream inputStream) {
        ByteArrayOutputStream dest = null;
        try {
            dest = new ByteArrayOutputStream();
            byte[] buf = new byte[8192]; // 8KB 缓冲区
            int len;
            // 循环读取流中的数据
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                dest.write(buf, 0, len); // 写入到字节数组输出流
            }
            return dest.toByteArray(); // 返回字节数组
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 确保在 finally 块中关闭所有资源
            try {
                // The caller's stream is closed whether or not reading succeeded, so it cannot be
                // reused afterwards.
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (dest != null) {
                    dest.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
            }
        }
        // This is reached only when reading threw an IOException.
        return null;
    }

    /**
     * 将文本内容写入文件
     * 如果文件不存在则创建，如果文件的父目录不存在则创建
     * 
     * @param f 目标文件对象
     * @param fileContent 要写入的文本内容
     * @param append 是否追加模式（true-追加，false-覆盖）
     * @return 是否写入成功
     */
    public static boolean writeTextToFile(File f, String fileContent, boolean append) {
        // A null file or null content fails immediately without touching the disk.
        if (f == null || fileContent == null) {
            return false;
        }

        // fileValid ends true only when the target is an existing regular file or has just been
        // created.
        boolean fileValid = false;
        // 检查文件是否存在
        if (f.exists()) {
            // 如果文件存在，检查是否是文件（不是目录）
            fileValid = f.isFile();
        } else {
            // 如果文件不存在，检查父目录
            File parentFileDir = f.getParentFile();
            // A path with no parent, such as a bare relative name, is rejected; an existing parent
            // must be a directory, otherwise mkdirs must succeed.
            if (parentFileDir != null
                    && (parentFileDir.exists() ? parentFileDir.isDirectory() : parentFileDir.mkdirs())) {
                // 父目录存在或创建成功，尝试创建文件
                try {
                    // createNewFile returns false if the file appeared in the meantime, and that
                    // counts as failure.
                    fileValid = f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!fileValid) {
            // 文件验证失败，返回 false
            return false;
        }

        BufferedWriter bw = null;
        try {
            // 创建文件写入器，append 参数控制是否追加模式
            bw = new BufferedWriter(new FileWriter(f, append));
            bw.write(fileContent);
            // Returning here still runs the finally block, whose close flushes the buffered text
            // to the file.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
