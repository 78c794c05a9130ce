package prirono;

/**
 * Marks a platform that can store data.
 */
public interface StorageService
   {
   }
