CREATE TABLE truyen (_id INTEGER PRIMARY KEY, ten TEXT, noidung TEXT, diachi TEXT);
INSERT INTO truyen VALUES (1, 'Bai 1', 'Noi dung bai 1: loi mo dau cho nguoi moi hoc, nghe kem bai doc.', 'http://audio.example.com/bai1.mp3');
INSERT INTO truyen VALUES (2, 'Bai 2', 'Noi dung bai 2: mot cau chuyen ngan de doc va suy ngam.', 'http://audio.example.com/bai2.mp3');
INSERT INTO truyen VALUES (3, 'Bai 3', 'Noi dung bai 3: bai doc nay khong co phan nghe.', NULL);
