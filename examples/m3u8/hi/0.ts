segment 0 of 3, ts data
