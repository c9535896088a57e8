// { "framework": "Vue" }
module.exports = { page: "certification" };
